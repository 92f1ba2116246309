/*
 * Declares two callbacks: onReset, and onSubmit, which receives an input string.
 */
package com.fentalix.common.view;

public abstract interface InputCallback
{
  public abstract void onReset();

  public abstract void onSubmit(String input);
}
