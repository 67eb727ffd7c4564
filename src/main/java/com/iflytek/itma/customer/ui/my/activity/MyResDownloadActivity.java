/*
 * Declares an empty activity class with no fields or methods.
 */
package com.iflytek.itma.customer.ui.my.activity;

public class MyResDownloadActivity {
}
