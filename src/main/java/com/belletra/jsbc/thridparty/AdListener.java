package com.belletra.jsbc.thridparty;

/** Result of an ad or pay request made through AdManager. */
public interface AdListener {
    void AdSucceed();

    void AdFailed();
}
