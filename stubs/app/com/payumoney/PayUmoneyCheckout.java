/*
 * Stand-in for the PayUMoney checkout (stubs/, not the real SDK): no billing service is reached.
 * It answers every payment as unpaid; only a test's own call to answerPaid(true) makes it answer
 * paid.
 */
package com.payumoney;

public final class PayUmoneyCheckout {

    private static boolean paid = false;

    private PayUmoneyCheckout() {
    }

    /** For tests only: sets what the next payments answer. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /** Hands one payment to the checkout; returns whether it was paid. */
    public static boolean pay(String transactionId, String amount, String productInfo,
                              String firstName, String email, String phone) {
        return paid;
    }
}
