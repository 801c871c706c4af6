/*
 * Callbacks for account creation and login; each start call is followed by a result call with its
 * outcome.
 */
package com.transsion.gamecore.track;

import com.transsion.gamecore.bean.AccountInfo;

/**
 * Account creation and login steps.
 */
public interface TrackerAccount {

    void createAccountStart();

    void createAccountResult(AccountInfo account);

    void loginStart(AccountInfo account);

    void loginResult(AccountInfo account, boolean success, int attempts);
}
