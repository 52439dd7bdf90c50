/*
 * Two integer constants: TYPE_V1 is 0 and TYPE_V2 is 1.
 */
package uk.co.deanwild.materialshowcaseview;

public class MaterialShowcaseType
{
    public static final int TYPE_V1 = 0;
    public static final int TYPE_V2 = 1;
}
