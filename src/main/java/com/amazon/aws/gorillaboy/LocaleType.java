/*
 * Holds the locale codes as string constants in a class that cannot be instantiated, with values()
 * listing all eleven codes in one array.
 */
package com.amazon.aws.gorillaboy;

public class LocaleType {
    public static final String EN = "en";

    public static final String FR = "fr";

    public static final String KO = "ko";

    public static final String DE = "de";

    public static final String ES = "es";

    public static final String JA = "ja";

    public static final String RU = "ru";

    /**
     * Region variants join language and country with an underscore, as in zh_CN, not with a
     * hyphen.
     */
    public static final String ZH_CN = "zh_CN";

    public static final String ZH_TW = "zh_TW";

    public static final String PT_BR = "pt_BR";

    public static final String DEFAULT = "default";

    private LocaleType() {
        // This throws even when the constructor is reached through reflection.
        throw new UnsupportedOperationException();
    }

    private static final String[] values = {
            EN, FR, KO, DE, ES, JA, RU, ZH_CN, ZH_TW, PT_BR, DEFAULT
    };

    /**
     * Returns the same array instance on every call, in declaration order, with DEFAULT last.
     */
    public static String[] values() {
        return values;
    }
}
