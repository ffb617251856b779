/*
 * Callbacks a login view receives: Bundle results for login, registration and temp accounts, plus
 * failures.
 */
package com.calleVik.view.imview;

import android.os.Bundle;

public interface RyLoginView {

    void loginOnsuccess(Bundle response);

    void registOnsuccess(Bundle response);

    void findTempAccountSuccess(Bundle userBase);

    void setAutoAccount(Bundle userBase,String account, String password);

    void setOnfailture(int code, String msg);
}
