/*
 * Empty view type; PayPresenter stores one but calls nothing on it.
 */
package com.calleVik.view.imview;

public interface RyPayView {
}
