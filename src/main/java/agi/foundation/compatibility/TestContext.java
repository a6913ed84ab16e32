package agi.foundation.compatibility;

/**
 * Describes the test that is running, as {@link TestContextRule} records it.
 */
public final class TestContext {
    private static final TestContext currentContext = new TestContext();

    private final TestAdapter test = new TestAdapter();

    private TestContext() {
    }

    /**
     * Gets the context of the running test.
     */
    public static TestContext getCurrentContext() {
        return currentContext;
    }

    /**
     * Gets the description of the running test.
     */
    public TestAdapter getTest() {
        return test;
    }

    /**
     * The class, name and full name of a test.
     */
    public static final class TestAdapter {
        private Class<?> testClass;
        private String name;
        private String fullName;

        public void setTestClass(Class<?> testClass) {
            this.testClass = testClass;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public Class<?> getTestClass() {
            return testClass;
        }

        public String getName() {
            return name;
        }

        public String getFullName() {
            return fullName;
        }
    }
}
