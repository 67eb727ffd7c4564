/*
 * Empty class with no fields or methods of its own.
 */
package com.iflytek.itma.customer.ui.device.bean;

public class FinshActivity {
}
