package com.belvazo.msdk.api.sdk.util;

/**
 * RSA 密钥
 */
public class RSAUtil {

    /**
     * 华为归因转化（registerTrigger）签名用的 RSA 2048 私钥，PKCS8 格式 base64。
     * Generated for this project (openssl genpkey, 2048 bit); it is no key of the product.
     */
    public static final String PRIVATE_KEY_TRIGGER =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCc3eEDryADk2gT" +
            "YwV8aRNav+esBjjPcOqW06qpQqHOzaOEuOGT+ABab2Ywad7ttb0TUSoH1DyrwRPX" +
            "8Wx7q+jh98rP0r+8bDiplz14h8A8PZePcyjgSMjA+NKXDeHIrf4JjIgpbVQcjcO6" +
            "RVOAJjnUM8r6AAfLJZZ7TPtsuZXvxK7Y7ubR2RKVQkVLXhStuTKfFwdJ5OhiIJXr" +
            "+7xOpIRLmTElm+EHz5VKj8/tHbHXLHjmpar87y+WvTcBAOzYGZkPdc5mhStMm74I" +
            "rP+hC5aNEQoLsPxUJsFeZ5yQDi+WQM3ozzKv08DoGbHRlEGKoYfPumRNOM2u/8Sj" +
            "Yw2o0bnVAgMBAAECggEAHUywJ7EBKMnSqbRYJPm3XL71dcMfv1dW6d8VRFImyOrN" +
            "/Q9PSwUKg9nE24wa0ImejEofsKCqyGXi3/W/DoZ4lCRlZFX37CjGmJ6gI7AvbtEO" +
            "SwP2gZX2sVyIcSBtqL8e8Qensx0xlbfA9DzYsNny+TjHU9THn+Egb11cpN0xLTxj" +
            "k96fQSBGfpcq/XkYgz5LxyEb6UtsRHGVHgm3Z7igMgkyFCvnLWzzCLmmAJGxbINY" +
            "kEfPc59EwSOSPHmY7ZgKcafqzWmCeR7s43Yt9MYqoiPmSij6+c6wXXtqUSelq1W9" +
            "/UFs9AA6Kkb5DXdlfLdVFuP7Ra26tqvHgfxnpc3ugQKBgQDI0yw2M4FAbeCuM8dn" +
            "Rckl+ojRhvXYuOQuu3IGPVEu3pRy4C7lqZ6kuyOMpurSGCA8OI8SW9tdkLS4dqVe" +
            "KunJcQ4zs/9gj4ZpQePJCDaGLCcn5O/oOt2pbYBJ4PM6YJNaIke+HcCorR8jcnJ4" +
            "0x+iLSly/CKtqkCG6i5TGhYwIQKBgQDH9vMfYXllDUR81R/Oa8osxxX1IX80eKhN" +
            "2cBJJFXIRJsWNDw/HseBichu+n+1r24sKpPUrugv9SuUOgMbQHrePled7pmew/9P" +
            "KeSPJR3FZdviJm9TUv4NiyTaq+KpsSmA2KxXk2jF562WlNP3b1GB9RwN/vsOFmM3" +
            "/4S1ff1jNQKBgQCi7PfUbUqyK7J5gdaHiU1ce3peiqCPl8i/xSEHwN1JKhjDbe9+" +
            "MXNcb9qydITTt/EHClfAbDd3HDwR32fgEu6imA8OkTxhaW+Bm4wif4BEsDOAITMl" +
            "dAR7PTQ0O8T4mntRR7hunBK+hd1aU7JdJeNnHj6fY8D6pcI98mVs1CAmIQKBgBY7" +
            "4CaSGQRiaEYVEHdMRuuZq1hZRCKac+RMHPRFBQDCmBfs8PH3wyklH9MvKToTaoWg" +
            "qlVQqWKDuTe/B49lKQRDHEzkNdKQanfr6Yz9DIVhYQSRT3mNVdA9s3hY+lfx6fJ4" +
            "pRkLu++dZhDDNZpil0aC8X6g5ltXo+qbD696dc0tAoGBAKtI6UO224r0XptLD3A6" +
            "UdROZXRYm8W2x26uVC3OQMTtwQxyFQO/4hre9+/7Bwixhgrv5qsdPNkjZB0MMm+1" +
            "6LDIdgV8wO8bnIkMmr4NKI0aHgr85t1OuUVY5JZUmDkE4fMK1y6e1T1Ifq4KhA6T" +
            "eEQPrjEI8RwkST1NN9C2AJpW";
}
