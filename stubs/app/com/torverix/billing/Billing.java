// Stand-in for the payment service, which can't be had here. It takes no payment: every pay call
// answers unpaid, unless a test's own call to setPaid says otherwise.
package com.torverix.billing;

public class Billing {
    static boolean sPaid;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static boolean pay(String quesId) {
        return sPaid;
    }
}
