package com.transsion.gamead;

/**
 * Show callbacks. code and error describe a failed show.
 */
public interface GameAdShowListener {
    /**
     * 广告上面或者显示成功
     */
    void onShow();

    /**
     * 广告上面或者显示失败
     *
     * @param code  代码
     * @param error 错误详情
     */
    void onShowFailed(int code, String error);

    /**
     * 广告关闭
     */
    void onClose();
}
