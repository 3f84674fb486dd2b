package com.lanvaria.capacitor.cashfree;

public final class R {
    private R(){}
}
