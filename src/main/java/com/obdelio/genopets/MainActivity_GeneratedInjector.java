/*
 * Declares the method ActivityC implements to inject dependencies into MainActivity.
 */
package com.obdelio.genopets;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
