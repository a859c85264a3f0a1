package com.brinevik.mbank.psbc.creditcard.config;

public final class R {
    private R() {}

    public static final class raw{
        private raw(){}

        public static final int keyboard_sm = 0x7f0b0000;
    }
}
