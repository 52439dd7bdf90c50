/*
 * Builds a table once, when the class is first used, from each DivAction.ActionType ordinal to a
 * fixed small number: tv 1, url 2, close 3, page 4.
 */
package com.galvadex.telefm.customviews;

import ru.zaldavan.tvizlib.core.DivAction;

class PrognozDialog$4 {
    // Maps DivAction.ActionType ordinals to switch case numbers
    static final int[] $SwitchMap$ru$irev$tvizlib$core$DivAction$ActionType = new int[DivAction.ActionType.values().length];

    static {
        try {
            $SwitchMap$ru$irev$tvizlib$core$DivAction$ActionType[DivAction.ActionType.tv.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$irev$tvizlib$core$DivAction$ActionType[DivAction.ActionType.url.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$irev$tvizlib$core$DivAction$ActionType[DivAction.ActionType.close.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$irev$tvizlib$core$DivAction$ActionType[DivAction.ActionType.page.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
