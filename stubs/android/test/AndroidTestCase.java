/*
 * Stand-in for android.test.AndroidTestCase, which android-all does not hold: the base class of
 * testcase/Test, which calls none of its members.
 */
package android.test;

/**
 * Empty, unlike Android's AndroidTestCase, which extends JUnit's TestCase and offers getContext.
 */
public class AndroidTestCase {
}
