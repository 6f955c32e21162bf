// Stand-in for the PostOffice dialog library's Design: the dark or light look of a dialog.
package com.r0adkll.postoffice.model;

public enum Design {
    MATERIAL_DARK,
    MATERIAL_LIGHT
}
