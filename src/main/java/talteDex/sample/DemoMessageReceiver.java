/*
 * Empty class with no fields or methods.
 */
package talteDex.sample;

public class DemoMessageReceiver {

}
