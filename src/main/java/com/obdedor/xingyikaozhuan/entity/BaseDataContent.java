/*
 * Declares an empty class with no fields or methods.
 */
package com.obdedor.xingyikaozhuan.entity;

public class BaseDataContent {
}
