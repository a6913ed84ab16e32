/*
 * A JUnit rule that copies the test class and its short and full names into the current
 * TestContext's test adapter, then runs the wrapped statement.
 */
package agi.foundation.compatibility;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Maintains a TestContext that describes the currently executing test.
 *
 */
public final class TestContextRule implements TestRule {
	public Statement apply(final Statement base, final Description description) {
		return new Statement() {
			public void evaluate() throws Throwable {
				Class testClass = description.getTestClass();
				// Descriptions with no test class run unchanged and leave the context as it was.
				if (testClass == null) {
					base.evaluate();
					return;
				}

				TestContext.TestAdapter test = TestContext.getCurrentContext().getTest();

				test.setTestClass(testClass);
				// A single test gets "Class.method" as its full name; a suite gets the simple
				// class name as its name and the qualified class name as its full name.
				if (description.isTest()) {
					assert description.getMethodName() != null;
					String name = description.getMethodName();
					test.setName(name);

					String full = testClass.getName() + "." + name; //$NON-NLS-1$
					test.setFullName(full);
				} else {
					assert description.isSuite();
					String name = testClass.getSimpleName();
					test.setName(name);

					String full = testClass.getName();
					test.setFullName(full);
				}

				base.evaluate();
			}
		};
	}
}
