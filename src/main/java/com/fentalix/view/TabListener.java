/*
 * An empty interface; TabClickListener only checks whether a ScrollTab holds one.
 */
package com.fentalix.view;

public interface TabListener {

}
