/*
 * Empty class with no members, state or behavior.
 */
package com.iflytek.itma.customer.ui.my.custom.layout;

public class ResItemLayout  {
}
