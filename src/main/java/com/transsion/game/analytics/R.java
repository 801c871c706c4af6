package com.transsion.game.analytics;

final public class R {
    private R() {}

}
