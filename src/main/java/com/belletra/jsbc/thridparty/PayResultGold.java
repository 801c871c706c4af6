package com.belletra.jsbc.thridparty;

/** Result of a purchase with game gold; the caller says whether the gold suffices. */
public abstract class PayResultGold extends PayResult {
    public abstract boolean hasEnoughGold();
}
