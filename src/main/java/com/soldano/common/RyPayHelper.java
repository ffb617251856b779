/*
 * Routes a payment request either straight to the payment web dialog or first through a
 * half-screen identity-verification page. The choice depends on a certification flag stored per
 * user and on the static mode in GameTimeStatisticUtil.antiAddictionPayType. pay reads the flag
 * from SharedPreferences named after the uid in info, and only a stored value of 0 enters the
 * verification branch. Within that branch, the mode decides whether payment is skipped, shown
 * directly, or offered once the verification page is closed.
 */
package com.soldano.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;
import com.peltetra.means.OutilInfo;
import com.peltetra.means.OutilString;
import com.peltetra.msdk.api.GameTimeStatisticUtil;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.RyPayWebDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;

import java.util.HashMap;

public class RyPayHelper {
    public static void pay(final Context context, final HashMap<String, String> info) {
        LogUtil.c("pay: " + new Gson().toJson(info));
        SharedPreferences preference = context.getSharedPreferences("game_time_data_" + info.get("uid"), Context.MODE_PRIVATE);
        // The default of 2 means a user with no stored record goes straight to payment; for uid
        // "42" the file read is "game_time_data_42".
        int antiAddiction = preference.getInt("age_certification", 2);
        //没有进行实名认证，需要根据情况弹窗
        if (antiAddiction == 0) {
            LogUtil.e("antiAddictionPayType = " + GameTimeStatisticUtil.antiAddictionPayType);
            // The query carries session and device identifiers from GameInfo and OutilInfo, and
            // each case appends tourist_pay_type so the page knows which mode it runs in.
            String url = "https://manage.sdk.example/app/static/html/swindown/new_swindown2/realNameBind/realNameBind.html" +
                    "?uid="+info.get("uid")+
                    "&token="+ GameInfo.getInstance().getToken()+
                    "&gid="+GameInfo.getInstance().getGameId()+
                    "&pkid="+GameInfo.getInstance().getPkId()+
                    "&pid="+GameInfo.getInstance().getPlatform()+
                    "&appid="+GameInfo.getInstance().getAppId()+
                    "&cid="+GameInfo.getInstance().getChannel()+
                    "&pcid="+GameInfo.getInstance().getPcId() +
                    "&sdkver="+GameInfo.getInstance().getVersion()+
                    "&did="+ OutilInfo.getZsAndroidId() +
                    "&server="+GameInfo.getInstance().getServer()+
                    "&roleid="+GameInfo.getInstance().getRoleId() +
                    "&messageApi=" + OutilString.MESSAGE_API+
                    "&osid=" + GameInfo.getInstance().getOsid() +
                    "&isPay=1&isFirstPage=1";
            // A mode outside 0 to 5 matches no case, so nothing is shown and payment is not
            // opened.
            switch (GameTimeStatisticUtil.antiAddictionPayType) {
                case 0:
                case 3:
                    // Modes 0 and 3 skip the verification page even for an uncertified user.
                    new RyPayWebDialog(context,info).show();
                    break;
                case 1:
                case 5:
                    // In modes 1 and 5, closing the page dismisses it and then opens payment, so
                    // the user can still pay after declining verification.
                    final RyHalfScreenWebDialog payWebDialog = new RyHalfScreenWebDialog(context, url + "&tourist_pay_type=" + GameTimeStatisticUtil.antiAddictionPayType);
                    payWebDialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payWebDialog.dismiss();
                            new RyPayWebDialog(context,info).show();
                        }
                    });
                    payWebDialog.show();
                    break;
                case 2:
                    // No close listener is set in mode 2, so closing this page does not lead on to
                    // payment from this code.
                    new RyHalfScreenWebDialog(context, url + "&tourist_pay_type=2").show();
                    break;
                case 4:
                    // Mode 4 splits on a stored flag: when it is true it acts like mode 2, and
                    // when it is false it acts like mode 1.
                    boolean payButNotCertification = preference.getBoolean("pay_but_not_certification", false);
                    LogUtil.d("【支付前实名认证校验】 pay_but_not_certification: " + payButNotCertification
                            + ", hasPayAlerted: " + GameTimeStatisticUtil.hasPayAlerted);
                    if(payButNotCertification){
                        new RyHalfScreenWebDialog(context, url + "&tourist_pay_type=4").show();
                    }else {
                        final RyHalfScreenWebDialog payWebDialog2 = new RyHalfScreenWebDialog(context, url + "&tourist_pay_type=4");
                        payWebDialog2.setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                payWebDialog2.dismiss();
                                new RyPayWebDialog(context,info).show();
                            }
                        });
                        payWebDialog2.show();
                    }
                    break;
            }


        } else {
            //实名认证过了直接跳转支付
            new RyPayWebDialog(context,info).show();
        }
    }
}
