/*
 * Empty class with no fields or methods.
 */
package com.telvira.etaoxue.bean;

public class Dingzhiban {
}
