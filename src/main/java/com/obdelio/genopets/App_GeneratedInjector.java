/*
 * Declares the method SingletonC implements to inject dependencies into App.
 */
package com.obdelio.genopets;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
