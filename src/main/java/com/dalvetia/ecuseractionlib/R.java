package com.dalvetia.ecuseractionlib;

    public final class R {
        private R() {

        }
}
