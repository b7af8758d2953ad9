package x0;

import billing.ConsumeParams;

/** Stand-in for Play Billing's ConsumeParams under its obfuscated name: b() starts a builder, a_3.b() sets the token. */
public class b_2 extends ConsumeParams {
    private b_2(String purchaseToken) {
        super(purchaseToken);
    }

    public static a_3 b() {
        return new a_3();
    }

    public static class a_3 extends Builder {
        public a_3 b(String purchaseToken) {
            setPurchaseToken(purchaseToken);
            return this;
        }

        public b_2 a() {
            return new b_2(build().getPurchaseToken());
        }
    }
}
