/**
 * A class with one int field and one empty method.
 */
class A {
	int x;

	void f() {}
}
