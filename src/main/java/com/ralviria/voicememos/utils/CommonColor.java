/*
 * An empty class that declares no fields or methods.
 */
package com.ralviria.voicememos.utils;

public class CommonColor {
}
