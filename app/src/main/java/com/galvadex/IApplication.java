/*
 * Contract for objects that report an application name and package name.
 */
package com.galvadex;

public interface IApplication
{
    String getApplicationName();
    String getPackageName();
}
