package com.calverex.smart.personal.customer.service;

public final class R {
    public static final class drawable {
        public static int image1 = 2131232226;
        public static int image2 = 2131232227;
    }

    public static final class id {
        public static int customerServiceContainer = 2131369149;
    }

    public static final class layout {
        public static int activityCustomerService = 2131558544;
    }

    public static final class string {
        public static int text1 = 2131958333;
    }
}
