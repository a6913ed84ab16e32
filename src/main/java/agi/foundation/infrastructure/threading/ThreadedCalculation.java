package agi.foundation.infrastructure.threading;

import agi.foundation.ComponentLibrary;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.ThreadException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Delegate;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ManualResetEvent;
import agi.foundation.compatibility.ParameterizedThreadStart;
import agi.foundation.compatibility.ThreadPool;
import agi.foundation.compatibility.ThreadWrapper;
import agi.foundation.compatibility.WaitCallback;
import agi.foundation.infrastructure.CalculationContext;
import agi.foundation.infrastructure.CopyForAnotherThread;

import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base class for multithreaded calculation implementations.
 */
public abstract class ThreadedCalculation implements IDisposable
{
    /**
     * Initializes a new instance of {@code ThreadedCalculation}.
     */
    protected ThreadedCalculation()
    {
        // Perform a license check.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * Represents the method that is called back to perform the work in a parallel calculation.
     * 
     * @param <TParameter> The type of the parameter.
     */
    public static abstract class BodyCallback<TParameter> extends Delegate
    {
        /**
         * Invokes the method represented by the {@code BodyCallback}.
         * 
         * @param parameter The parameter to be used in the callback.
         * @param iteration The current iteration. Each iteration represents a different calculation.
         */
        public abstract void invoke(TParameter parameter, int iteration);

        public BodyCallback()
        {
        }

        public BodyCallback(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }

        public BodyCallback(@Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(type, methodName, parameterTypes);
        }

        public boolean equals(Object other)
        {
            if (other == this)
                return true;
            if (!(other instanceof BodyCallback<?>))
                return false;

            return super.equals(other);
        }

        /**
         * Converts a {@link Function} into a {@link BodyCallback} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param <TParameter> The type of the parameter.
         * 
         * @return A {@link BodyCallback} that represents the specified function.
         */
        @Nonnull
        public static <TParameter> BodyCallback<TParameter> of(@Nonnull Function<TParameter> function)
        {
            return new FunctionImpl<TParameter>(function);
        }

        /**
         * Converts a {@link Function} and a method into a {@link BodyCallback} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param target The instance of the object that contains the method.
         * @param methodName The name of the method.
         * @param parameterTypes The types of the parameters of the method.
         * @param <TParameter> The type of the parameter.
         * 
         * @return A {@link BodyCallback} that represents the specified function and method information.
         */
        @Nonnull
        public static <TParameter> BodyCallback<TParameter> of(@Nonnull Function<TParameter> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl<TParameter>(function, target, methodName, parameterTypes);
        }

        /**
         * Converts a {@link Function} and a method into a {@link BodyCallback} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param type The object type that contains the method.
         * @param methodName The name of the static method.
         * @param parameterTypes The types of the parameters of the method.
         * @param <TParameter> The type of the parameter.
         * 
         * @return A {@link BodyCallback} that represents the specified function and method information.
         */
        @Nonnull
        public static <TParameter> BodyCallback<TParameter> of(@Nonnull Function<TParameter> function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl<TParameter>(function, type, methodName, parameterTypes);
        }

        /**
         * A functional interface for a method that is called back to perform the work in a parallel calculation.
         * 
         * @param <TParameter> The type of the parameter.
         */
        @FunctionalInterface
        public static interface Function<TParameter>
        {
            /**
             * Execute a callback method to perform the work represented by the {@link Function} interface.
             * 
             * @param parameter a value used in each invocation of the function.
             * @param iteration The current iteration. Each iteration represents a different calculation.
             */
            void invoke(TParameter parameter, int iteration);
        }

        /**
         * A {@link BodyCallback} implementation which calls a {@link Function}.
         * 
         * @param <TParameter> The type of the parameter.
         */
        private final static class FunctionImpl<TParameter> extends BodyCallback<TParameter>
        {
            /**
             * Initializes a new instance of {@code FunctionImpl}.
             * 
             * @param function A function to be called back from multiple threads.
             */
            public FunctionImpl(@Nonnull Function<TParameter> function)
            {
                this.function = function;
            }

            /**
             * Initializes a new instance of the {@code FunctionImpl} class. The Method Information get re-created using the target, methodName and parameterTypes specified.
             * 
             * @param function A function to be called back from multiple threads.
             * @param target The instance of the object that contains the method.
             * @param methodName The name of the method.
             * @param parameterTypes The types of the parameters of the method.
             */
            public FunctionImpl(@Nonnull Function<TParameter> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
            {
                super(target, methodName, parameterTypes);
                this.function = function;
            }

            /**
             * Initializes a new instance of the {@code FunctionImpl} class (static variant).
             * 
             * @param function A function to be called back from multiple threads.
             * @param type The object type that contains the static method.
             * @param methodName The name of the static method.
             * @param parameterTypes The types of the parameters of the method.
             */
            public FunctionImpl(@Nonnull Function<TParameter> function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
            {
                super(type, methodName, parameterTypes);
                this.function = function;
            }

            @Override
            public void invoke(TParameter parameter, int iteration)
            {
                function.invoke(parameter, iteration);
            }

            @Nonnull
            private final Function<TParameter> function;
        }
    }

    /**
     * Represents the method that is called back to perform the work in a parallel calculation.
     * 
     * @param <TParameter1> The type for the first parameter.
     * @param <TParameter2> The type for the second parameter.
     */
    public static abstract class BodyCallback2<TParameter1, TParameter2> extends Delegate
    {
        /**
         * Invokes the method represented by the BodyCallback2.
         * 
         * @param parameter1 The first parameter to be used in the callback.
         * @param parameter2 The second parameter to be used in the callback.
         * @param iteration The current iteration. Each iteration represents a different calculation.
         */
        public abstract void invoke(TParameter1 parameter1, TParameter2 parameter2, int iteration);

        public BodyCallback2()
        {
        }

        public BodyCallback2(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }

        public BodyCallback2(@Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(type, methodName, parameterTypes);
        }

        public boolean equals(Object other)
        {
            if (other == this)
                return true;
            if (!(other instanceof BodyCallback2<?, ?>))
                return false;

            return super.equals(other);
        }

        /**
         * Converts a {@link Function} into a {@link BodyCallback2} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param <TParameter1> The type for the first parameter.
         * @param <TParameter2> The type for the second parameter.
         * 
         * @return A {@link BodyCallback2} that represents the specified function.
         */
        @Nonnull
        public static <TParameter1, TParameter2> BodyCallback2<TParameter1, TParameter2> of(@Nonnull Function<TParameter1, TParameter2> function)
        {
            return new FunctionImpl<TParameter1, TParameter2>(function);
        }

        /**
         * Converts a {@link Function} and a method into a {@link BodyCallback2} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param target The instance of the object that contains the method.
         * @param methodName The name of the method.
         * @param parameterTypes The types of the parameters of the method.
         * @param <TParameter1> The type for the first parameter.
         * @param <TParameter2> The type for the second parameter.
         * 
         * @return A {@link BodyCallback2} that represents the specified function and method information.
         */
        @Nonnull
        public static <TParameter1, TParameter2> BodyCallback2<TParameter1, TParameter2> of(@Nonnull Function<TParameter1, TParameter2> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl<TParameter1, TParameter2>(function, target, methodName, parameterTypes);
        }

        /**
         * Converts a {@link Function} and a method into a {@link BodyCallback2} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param type The object type that contains the method.
         * @param methodName The name of the static method.
         * @param parameterTypes The types of the parameters of the method.
         * @param <TParameter1> The type for the first parameter.
         * @param <TParameter2> The type for the second parameter.
         * 
         * @return A {@link BodyCallback2} that represents the specified function and method information.
         */
        @Nonnull
        public static <TParameter1, TParameter2> BodyCallback2<TParameter1, TParameter2> of(@Nonnull Function<TParameter1, TParameter2> function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl<TParameter1, TParameter2>(function, type, methodName, parameterTypes);
        }

        /**
         * A functional interface for a method that is called back to perform the work in a parallel calculation.
         * 
         * @param <TParameter1> The type for the first parameter.
         * @param <TParameter2> The type for the second parameter.
         */
        @FunctionalInterface
        public static interface Function<TParameter1, TParameter2>
        {
            /**
             * Execute a callback method to perform the work represented by the {@link Function} interface.
             * 
             * @param parameter1 The first parameter to be used in the callback.
             * @param parameter2 The second parameter to be used in the callback.
             * @param iteration The current iteration. Each iteration represents a different calculation.
             */
            public void invoke(TParameter1 parameter1, TParameter2 parameter2, int iteration);
        }

        /**
         * A {@link BodyCallback2} implementation which calls a {@link Function}.
         * 
         * @param <TParameter1> The type for the first parameter 
         * @param <TParameter2> The type for the second parameter 
         */
        private final static class FunctionImpl<TParameter1, TParameter2> extends BodyCallback2<TParameter1, TParameter2>
        {
            /**
             * Initializes a new instance of the {@code FunctionImpl} class.
             * 
             * @param function A function to be called back from multiple threads.
             */
            public FunctionImpl(@Nonnull Function<TParameter1, TParameter2> function)
            {
                this.function = function;
            }

            /**
             * Initializes a new instance of the {@code FunctionImpl} class. The Method Information get re-created using the target, methodName and parameterTypes specified.
             * 
             * @param function A function to be called back from multiple threads.
             * @param target The instance of the object that contains the method.
             * @param methodName The name of the method.
             * @param parameterTypes The types of the parameters of the method.
             */
            public FunctionImpl(@Nonnull Function<TParameter1, TParameter2> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
            {
                super(target, methodName, parameterTypes);
                this.function = function;
            }

            /**
             * Initializes a new instance of the {@code FunctionImpl} class (static variant).
             * 
             * @param function A function to be called back from multiple threads.
             * @param type The object type that contains the static method.
             * @param methodName The name of the static method.
             * @param parameterTypes The types of the parameters of the method.
             */
            public FunctionImpl(@Nonnull Function<TParameter1, TParameter2> function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
            {
                super(type, methodName, parameterTypes);
                this.function = function;
            }

            @Override
            public void invoke(TParameter1 parameter1, TParameter2 parameter2, int iteration)
            {
                function.invoke(parameter1, parameter2, iteration);
            }

            @Nonnull
            private final Function<TParameter1, TParameter2> function;
        }
    }

    /**
     * Represents the method that is called back to perform the work in a parallel calculation with progress tracking ability.
     * 
     * @param <TParameter> The type of the parameter.
     */
    public static abstract class BodyCallbackWithProgress<TParameter> extends Delegate
    {
        /**
         * Invokes the method represented by the BodyCallbackWithProgress.
         * 
         * @param parameter The parameter to be used in the callback.
         * @param iteration The current iteration. Each iteration represents a different calculation.
         * @param progress To track progress of a calculation.
         */
        public abstract void invoke(TParameter parameter, int iteration, @Nullable ITrackCalculationProgress progress);

        public BodyCallbackWithProgress()
        {
        }

        public BodyCallbackWithProgress(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }

        public BodyCallbackWithProgress(@Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(type, methodName, parameterTypes);
        }

        public boolean equals(Object other)
        {
            if (other == this)
                return true;
            if (!(other instanceof BodyCallbackWithProgress<?>))
                return false;

            return super.equals(other);
        }

        /**
         * Converts a {@link Function} into a {@link BodyCallbackWithProgress} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param <TParameter> The type of the parameter.
         * 
         * @return A {@link BodyCallbackWithProgress} that represents the specified function.
         */
        @Nonnull
        public static <TParameter> BodyCallbackWithProgress<TParameter> of(@Nonnull Function<TParameter> function)
        {
            return new FunctionImpl<TParameter>(function);
        }

        /**
         * Converts a {@link Function} and a method into a {@link BodyCallbackWithProgress} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param target The instance of the object that contains the method.
         * @param methodName The name of the method.
         * @param parameterTypes The types of the parameters of the method.
         * @param <TParameter> The type of the parameter.
         * 
         * @return A {@link BodyCallbackWithProgress} that represents the specified function and method information.
         */
        @Nonnull
        public static <TParameter> BodyCallbackWithProgress<TParameter> of(@Nonnull Function<TParameter> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl<TParameter>(function, target, methodName, parameterTypes);
        }

        /**
         * Converts a {@link Function} and a method into a {@link BodyCallbackWithProgress} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param type The object type that contains the method.
         * @param methodName The name of the static method.
         * @param parameterTypes The types of the parameters of the method.
         * @param <TParameter> The type of the parameter.
         * 
         * @return A {@link BodyCallbackWithProgress} that represents the specified function and method information.
         */
        @Nonnull
        public static <TParameter> BodyCallbackWithProgress<TParameter> of(@Nonnull Function<TParameter> function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl<TParameter>(function, type, methodName, parameterTypes);
        }

        /**
         * A functional interface for a method that is called back to perform the work in a parallel calculation.
         * 
         * @param <TParameter> The type of the parameter.
         */
        @FunctionalInterface
        public static interface Function<TParameter>
        {
            /**
             * Execute a callback method to perform the work represented by the {@link Function} interface.
             * 
             * @param parameter a value used in each invocation of the function.
             * @param iteration The current iteration. Each iteration represents a different calculation.
             * @param progress updated with the progress of the iteration.
             */
            void invoke(TParameter parameter, int iteration, @Nullable ITrackCalculationProgress progress);
        }

        /**
         * A {@link BodyCallbackWithProgress} implementation which calls a {@link Function}.
         * 
         * @param <TParameter> The type of the parameter.
         */
        private final static class FunctionImpl<TParameter> extends BodyCallbackWithProgress<TParameter>
        {
            /**
             * Initializes a new instance of the {@code FunctionImpl} class.
             * 
             * @param function A function to be called back from multiple threads.
             */
            public FunctionImpl(@Nonnull Function<TParameter> function)
            {
                this.function = function;
            }

            /**
             * Initializes a new instance of the FunctionImpl class. The Method Information get re-created using the target, methodName and parameterTypes specified.
             * 
             * @param function A function to be called back from multiple threads.
             * @param target The instance of the object that contains the method.
             * @param methodName The name of the method.
             * @param parameterTypes The types of the parameters of the method.
             */
            public FunctionImpl(@Nonnull Function<TParameter> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
            {
                super(target, methodName, parameterTypes);
                this.function = function;
            }

            /**
             * Initializes a new instance of the {@code FunctionImpl} class (static variant).
             * 
             * @param function A function to be called back from multiple threads.
             * @param type The object type that contains the static method.
             * @param methodName The name of the static method.
             * @param parameterTypes The types of the parameters of the method.
             */
            public FunctionImpl(@Nonnull Function<TParameter> function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
            {
                super(type, methodName, parameterTypes);
                this.function = function;
            }

            @Override
            public void invoke(TParameter parameter, int iteration, @Nullable ITrackCalculationProgress progress)
            {
                function.invoke(parameter, iteration, progress);
            }

            @Nonnull
            private final Function<TParameter> function;
        }
    }

    /**
     * Represents the method that is called back to perform the work in a parallel calculation with progress tracking ability.
     * 
     * @param <TParameter1> The type for the first parameter.
     * @param <TParameter2> The type for the second parameter.
     */
    public static abstract class BodyCallbackWithProgress2<TParameter1, TParameter2> extends Delegate
    {
        /**
         * Invokes the method represented by the BodyCallbackWithProgress2.
         * 
         * @param parameter1 The first parameter to be used in the callback.
         * @param parameter2 The second parameter to be used in the callback.
         * @param iteration The current iteration. Each iteration represents a different calculation.
         * @param progress To track progress of a calculation
         */
        public abstract void invoke(TParameter1 parameter1, TParameter2 parameter2, int iteration, @Nullable ITrackCalculationProgress progress);

        public BodyCallbackWithProgress2()
        {
        }

        public BodyCallbackWithProgress2(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }

        public BodyCallbackWithProgress2(@Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(type, methodName, parameterTypes);
        }

        public boolean equals(Object other)
        {
            if (other == this)
                return true;
            if (!(other instanceof BodyCallbackWithProgress2<?, ?>))
                return false;

            return super.equals(other);
        }

        /**
         * Converts a {@link Function} into a {@link BodyCallbackWithProgress2} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param <TParameter1> The type for the first parameter.
         * @param <TParameter2> The type for the second parameter.
         * 
         * @return A {@link BodyCallbackWithProgress2} that represents the specified function.
         */
        @Nonnull
        public static <TParameter1, TParameter2> BodyCallbackWithProgress2<TParameter1, TParameter2> of(@Nonnull Function<TParameter1, TParameter2> function)
        {
            return new FunctionImpl<TParameter1, TParameter2>(function);
        }

        /**
         * Converts a {@link Function} and a method into a {@link BodyCallbackWithProgress2} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param target The instance of the object that contains the method.
         * @param methodName The name of the method.
         * @param parameterTypes The types of the parameters of the method.
         * @param <TParameter1> The type for the first parameter.
         * @param <TParameter2> The type for the second parameter.
         * 
         * @return A {@link BodyCallbackWithProgress2} that represents the specified function and method information.
         */
        @Nonnull
        public static <TParameter1, TParameter2> BodyCallbackWithProgress2<TParameter1, TParameter2> of(@Nonnull Function<TParameter1, TParameter2> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl<TParameter1, TParameter2>(function, target, methodName, parameterTypes);
        }

        /**
         * Converts a {@link Function} and a method into a {@link BodyCallbackWithProgress2} Delegate
         * 
         * @param function The function to be called back from multiple threads.
         * @param type The object type that contains the method.
         * @param methodName The name of the static method.
         * @param parameterTypes The types of the parameters of the method.
         * @param <TParameter1> The type for the first parameter.
         * @param <TParameter2> The type for the second parameter.
         * 
         * @return A {@link BodyCallbackWithProgress2} that represents the specified function and method information.
         */
        @Nonnull
        public static <TParameter1, TParameter2> BodyCallbackWithProgress2<TParameter1, TParameter2> of(@Nonnull Function<TParameter1, TParameter2> function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl<TParameter1, TParameter2>(function, type, methodName, parameterTypes);
        }

        /**
         * A functional interface for a method that is called back to perform the work in a parallel calculation.
         * 
         * @param <TParameter1> The type for the first parameter.
         * @param <TParameter2> The type for the second parameter.
         */
        @FunctionalInterface
        public static interface Function<TParameter1, TParameter2>
        {
            /**
             * Execute a callback method to perform the work represented by the {@link Function} interface.
             * 
             * @param parameter1 The first parameter to be used in the callback.
             * @param parameter2 The second parameter to be used in the callback.
             * @param iteration The current iteration. Each iteration represents a different calculation.
             * @param progress To track progress of a calculation.
             */
            void invoke(TParameter1 parameter1, TParameter2 parameter2, int iteration, @Nullable ITrackCalculationProgress progress);
        }

        /**
         * A {@link BodyCallbackWithProgress2} implementation which calls a {@link Function}.
         * 
         * @param <TParameter1> The type for the first parameter.
         * @param <TParameter2> The type for the second parameter.
         */
        private final static class FunctionImpl<TParameter1, TParameter2> extends BodyCallbackWithProgress2<TParameter1, TParameter2>
        {
            /**
             * Initializes a new instance of the {@code FunctionImpl} class.
             * 
             * @param function A function to be called back from multiple threads.
             */
            public FunctionImpl(@Nonnull Function<TParameter1, TParameter2> function)
            {
                this.function = function;
            }

            /**
             * Initializes a new instance of the FunctionImpl class. The Method Information get re-created using the target, methodName and parameterTypes specified.
             * 
             * @param function A function to be called back from multiple threads.
             * @param target The instance of the object that contains the method.
             * @param methodName The name of the method.
             * @param parameterTypes The types of the parameters of the method.
             */
            public FunctionImpl(@Nonnull Function<TParameter1, TParameter2> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
            {
                super(target, methodName, parameterTypes);
                this.function = function;
            }

            /**
             * Initializes a new instance of the {@code FunctionImpl} class (static variant).
             * 
             * @param function A function to be called back from multiple threads.
             * @param type The object type that contains the static method.
             * @param methodName The name of the static method.
             * @param parameterTypes The types of the parameters of the method.
             */
            public FunctionImpl(@Nonnull Function<TParameter1, TParameter2> function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
            {
                super(type, methodName, parameterTypes);
                this.function = function;
            }

            @Override
            public void invoke(TParameter1 parameter1, TParameter2 parameter2, int iteration, @Nullable ITrackCalculationProgress progress)
            {
                function.invoke(parameter1, parameter2, iteration, progress);
            }

            @Nonnull
            private final Function<TParameter1, TParameter2> function;
        }
    }

    /**
     * Executes a for loop over the given range, performing the iterations in parallel when the threading policy allows more than one thread.
     * 
     * @param start The inclusive beginning index.
     * @param end The non-inclusive ending index.
     * @param parameter1 The first parameter.  Can be {@code null}.
     * @param progress To track progress of a calculation.
     * @param body The callback object.
     * @param <TParameter> The type of the parameter.
     */
    public static <TParameter> void _for(int start, int end, TParameter parameter1, @Nullable ITrackCalculationProgress progress, @Nonnull BodyCallback<TParameter> body)
    {
        // Checked before the loop object is built, so a null body fails on the calling thread and
        // never reaches a worker.
        if (body == null)
            throw new ArgumentNullException("body");

        ParallelForLoop<TParameter> loop = new ParallelForLoop<TParameter>(start, end, parameter1, progress, body);
        try
        {
            // With one thread the body runs on the calling thread, and no pool item or new thread
            // is created.
            if (loop.getNumberOfThreads() == 1)
                loop.executeInOneThread();
            else
                loop.start();
            // After executeInOneThread this only rethrows a saved worker failure. After start it
            // blocks until the last worker signals.
            loop.waitUntilDone();
        }
        finally
        {
            // Disposal sits in finally so the wait handle is closed even when waitUntilDone
            // rethrows a worker failure as a ThreadException.
            DisposeHelper.dispose(loop);
        }
    }

    /**
     * Executes a for loop over the given range, performing the iterations in parallel when the threading policy allows more than one thread.
     * 
     * @param start The inclusive beginning index.
     * @param end The non-inclusive ending index.
     * @param parameter1 The first parameter.  Can be {@code null}.
     * @param parameter2 The second parameter.  Can be {@code null}.
     * @param progress To track progress of a calculation.
     * @param body The callback object.
     * @param <TParameter1> The type for the first parameter.
     * @param <TParameter2> The type for the second parameter.
     */
    public static <TParameter1, TParameter2> void _for(int start, int end, TParameter1 parameter1, TParameter2 parameter2, @Nullable ITrackCalculationProgress progress, @Nonnull BodyCallback2<TParameter1, TParameter2> body)
    {
        if (body == null)
            throw new ArgumentNullException("body");

        // Adapts the two-parameter body to the one-parameter loop. Both values travel in a single
        // holder, and each iteration unpacks them before calling the caller's body.
        BodyCallback<TwoParameterHolder<TParameter1, TParameter2>> threeParameterBody = BodyCallback.of((parameterObject, iteration) -> {
            body.invoke(parameterObject.getParameter1(), parameterObject.getParameter2(), iteration);
        });

        // One holder instance is passed to every iteration on every thread, so both parameters are
        // shared by all workers.
        ParallelForLoop<TwoParameterHolder<TParameter1, TParameter2>> loop = new ParallelForLoop<TwoParameterHolder<TParameter1, TParameter2>>(start, end, createParameterHolder(parameter1, parameter2), progress, threeParameterBody);
        try
        {
            if (loop.getNumberOfThreads() == 1)
                loop.executeInOneThread();
            else
                loop.start();
            loop.waitUntilDone();
        }
        finally
        {
            DisposeHelper.dispose(loop);
        }
    }

    /**
     * Executes a for loop over the given range, performing the iterations in parallel when the threading policy allows more than one thread.
     * This variant reports its progress through the progress parameter.
     * 
     * @param start The inclusive beginning index.
     * @param end The non-inclusive ending index.
     * @param parameter1 The first parameter.  Can be {@code null}.
     * @param progress To track progress of a calculation or abort it.
     * @param body The callback object with progress.
     * @param <TParameter> The type of the parameter.
     */
    public static <TParameter> void _for(int start, int end, TParameter parameter1, @Nullable ITrackCalculationProgress progress, @Nonnull BodyCallbackWithProgress<TParameter> body)
    {
        if (body == null)
            throw new ArgumentNullException("body");

        ParallelForLoopWithProgress<TParameter> loop = new ParallelForLoopWithProgress<TParameter>(start, end, parameter1, progress, body);
        try
        {
            if (loop.getNumberOfThreads() == 1)
                loop.executeInOneThread();
            else
                loop.start();
            loop.waitUntilDone();
        }
        finally
        {
            DisposeHelper.dispose(loop);
        }
    }

    /**
     * Executes a for loop over the given range, performing the iterations in parallel when the threading policy allows more than one thread.
     * This variant reports its progress through the progress parameter.
     * 
     * @param start The inclusive beginning index.
     * @param end The non-inclusive ending index.
     * @param parameter1 The first parameter.  Can be {@code null}.
     * @param parameter2 The second parameter.  Can be {@code null}.
     * @param progress To track progress of a calculation.
     * @param body The callback object with progress.
     * @param <TParameter1> The type for the first parameter.
     * @param <TParameter2> The type for the second parameter.
     */
    public static <TParameter1, TParameter2> void _for(int start, int end, TParameter1 parameter1, TParameter2 parameter2, @Nullable ITrackCalculationProgress progress, @Nonnull BodyCallbackWithProgress2<TParameter1, TParameter2> body)
    {
        if (body == null)
            throw new ArgumentNullException("body");

        // Same adaptation as the plain two-parameter overload. The per-iteration progress object
        // is handed through unchanged.
        BodyCallbackWithProgress<TwoParameterHolder<TParameter1, TParameter2>> threeParameterBody = BodyCallbackWithProgress.of((parameterObject, iteration, iterationProgress) -> {
            body.invoke(parameterObject.getParameter1(), parameterObject.getParameter2(), iteration, iterationProgress);
        });

        // As above, all workers share the single holder built here.
        ParallelForLoopWithProgress<TwoParameterHolder<TParameter1, TParameter2>> loop = new ParallelForLoopWithProgress<TwoParameterHolder<TParameter1, TParameter2>>(start, end, createParameterHolder(parameter1, parameter2), progress, threeParameterBody);
        try
        {
            if (loop.getNumberOfThreads() == 1)
                loop.executeInOneThread();
            else
                loop.start();
            loop.waitUntilDone();
        }
        finally
        {
            DisposeHelper.dispose(loop);
        }
    }

    private static <TParameter1, TParameter2> TwoParameterHolder<TParameter1, TParameter2> createParameterHolder(TParameter1 parameter1, TParameter2 parameter2)
    {
        return new TwoParameterHolder<TParameter1, TParameter2>(parameter1, parameter2);
    }

    /**
     * Gets the number of threads to use for performing the calculations.
     */
    public final int getNumberOfThreads()
    {
        // Taken from the threading policy of the thread that constructed this instance.
        // executeInOneThread lowers it to 1 for good.
        return m_numThreads;
    }

    /**
     * Gets a value indicating whether execution should continue.  Set this property to {@code false} in methods called
     * as the method invoked by {@code executeWorker} to stop creating new iterations.
     */
    public final boolean getContinueExecution()
    {
        // Set to false automatically by execute and threadComplete once any worker has recorded a
        // failure.
        return m_continueExecution;
    }

    public final void setContinueExecution(boolean m_continueExecution)
    {
        this.m_continueExecution = m_continueExecution;
    }

    /**
     * If true, sub-calculations run by the workers may use multiple threads; otherwise they are restricted to the
     * current thread.  Defaults to false.
     */
    public final boolean getMultithreadSubCalculations()
    {
        return m_multithreadSubCalculations;
    }

    public final void setMultithreadSubCalculations(boolean m_multithreadSubCalculations)
    {
        this.m_multithreadSubCalculations = m_multithreadSubCalculations;
    }

    /**
     * Starts a multi-threaded calculation, but does not wait for it to complete.
     */
    public final void start()
    {
        // Tells execute that workers run on other threads, so each one resets its sub-calculation
        // policy to the default instead of keeping the caller's policy.
        m_isSynchronous = false;

        //Reset synchronization variables.
        if (m_waiter == null)
            m_waiter = new ManualResetEvent(false);
        else
            m_waiter.reset();

        // Must be zero before any worker starts, because threadComplete treats reaching
        // m_numThreads as "all workers done".
        m_numCompleted.set(0);
        m_nextThreadID.set(0);

        // The source is read from the calling thread's policy, not from any policy captured at
        // construction.
        if (ThreadingPolicy.getThreadSource() == ThreadSource.THREAD_POOL)
        {
            for (int i = 0; i < m_numThreads; i++)
            {
                // Each queued item gets its own result of CopyForAnotherThread.copy, taken on the
                // calling thread at queue time. execute then installs that result as the worker's
                // CalculationContext.
                ThreadPool.queueUserWorkItem(new WaitCallback(this, "execute", Object.class) {
                    @Override
                    public void invoke(Object state)
                    {
                        ThreadedCalculation.this.execute(state);
                    }
                }, CopyForAnotherThread.copy(CalculationContext.getInstance()));
            }
        }
        else
        {
            for (int i = 0; i < m_numThreads; i++)
            {
                ThreadWrapper thread = new ThreadWrapper(new ParameterizedThreadStart(this, "execute", Object.class) {
                    @Override
                    public void invoke(Object state)
                    {
                        ThreadedCalculation.this.execute(state);
                    }
                });
                // Names are numbered from 1, so four threads are named ...-1 through ...-4.
                thread.setName("AGI-ComponentsThreadedCalculation-" + (i + 1));
                // The context is passed as the start argument and reaches execute as its state.
                thread.start(CopyForAnotherThread.copy(CalculationContext.getInstance()));
            }
        }
    }

    /**
     * Executes the calculation in the current thread.
     */
    public final void executeInOneThread()
    {
        // Marks the run as synchronous. With multithreaded sub-calculations enabled, execute then
        // keeps the caller's own policy instead of resetting it to the default.
        m_isSynchronous = true;

        //Set the number of threads to 1 for the worker method.
        m_numThreads = 1;
        m_nextThreadID.set(0);
        // Runs on the calling thread, so the current context is passed as is, and execute
        // reinstalls the same instance.
        execute(CalculationContext.getInstance());

        // If start was never called, m_waiter is null and this only rethrows a recorded failure.
        waitUntilDone();
    }

    private final void threadComplete()
    {
        // incrementAndGet is atomic, so exactly one worker sees the count equal m_numThreads. Only
        // that worker calls finish and signals, even when other workers failed.
        if (m_numCompleted.incrementAndGet() == m_numThreads)
        {
            finish();

            // The waiter stays null when only executeInOneThread has been used.
            if (m_waiter != null)
                m_waiter.set();
        }
        //Stop filling new rows if there was an error.
        else if (m_exception != null)
        {
            // A worker that is not last and sees a failure from another worker also stops the
            // remaining iterations.
            m_continueExecution = false;
        }
        else if (m_error != null)
        {
            m_continueExecution = false;
        }
    }

    /**
     * Called when the calculation completes.  Override to perform any processing required at the completion.
     */
    protected void finish()
    {
    }

    private final int getNextThreadID()
    {
        // The counter is reset by start and executeInOneThread, so IDs run 0 to m_numThreads - 1
        // on every run of an instance.
        return m_nextThreadID.incrementAndGet() - 1;
    }

    /**
     * Method called by the thread to perform a part of or all of the calculation.
     */
    private final void execute(Object state)
    {
        // Installs the context handed to this worker before any calculation code runs on this
        // thread.
        CalculationContext.setInstance((CalculationContext)state);

        //Remember old values for the threading policy.
        int numberOfThreads = ThreadingPolicy.getNumberOfThreads();
        ThreadSource threadSource = ThreadingPolicy.getThreadSource();

        //If sub-calculations should not multithread, set the policy to use current thread only.
        if (!getMultithreadSubCalculations())
            ThreadingPolicy.configureToUseCurrentThreadOnly();
        else if (!m_isSynchronous)
            ThreadingPolicy.resetCurrentToDefault();

        // Drawn after the policy is set, so executeWorker sees both its ID and the adjusted
        // policy.
        int threadID = getNextThreadID();
        try
        {
            executeWorker(threadID);
        }
        catch (RuntimeException err)
        {
            // A plain field, so if several workers fail, whichever write lands last is the one
            // rethrown.
            m_exception = err;
            m_continueExecution = false;
        }
        catch (Error err)
        {
            // Errors are caught as well as runtime exceptions, so the completion count still
            // reaches m_numThreads and waitUntilDone never hangs.
            m_error = err;
            m_continueExecution = false;
        }
        finally
        {
            // Runs before the policy is restored, so finish, when called from here, sees this
            // worker's adjusted policy. The caller may wake before the restore completes, but the
            // restore affects only this thread.
            threadComplete();

            //Reset threading policy.
            ThreadingPolicy.setNumberOfThreads(numberOfThreads);
            ThreadingPolicy.setThreadSource(threadSource);
        }
    }

    /**
     * Waits for a multi-threaded calculation to complete.
     * <p>
     * If any worker failed, the saved exception or error is rethrown wrapped in a {@link ThreadException}.
     * </p>
     */
    public final void waitUntilDone()
    {
        // The event is a manual reset, so once the last worker sets it, every later wait returns
        // at once until start resets it.
        if (m_waiter != null)
            m_waiter.waitOne();

        // If both were recorded, the runtime exception wins. Neither field is ever cleared, so
        // once set, every later call on this instance throws.
        if (m_exception != null)
        {
            throw new ThreadException(m_exception);
        }
        else if (m_error != null)
        {
            throw new ThreadException(m_error);
        }
    }

    /**
     * Executes a single part of the calculation.
     * 
     * @param threadID Unique ID for the thread, from 0 to numberOfThreads.
     */
    protected abstract void executeWorker(int threadID);

    public final void dispose()
    {
        // Same path that DisposeHelper.dispose takes in the static _for methods.
        dispose(true);
    }

    /**
     * Releases the underlying resources used by the {@code ThreadedCalculation}.
     * 
     * @param disposing If true, the wait handle held by this {@code ThreadedCalculation} will be closed.
     */
    protected void dispose(boolean disposing)
    {
        // Only the wait handle is released. A later start would still find m_waiter non-null and
        // reset it rather than create a new one.
        if (disposing)
        {
            if (m_waiter != null)
                m_waiter.close();
        }
    }

    // This tracks whether the calculation is being done synchronously in the current thread.
    private boolean m_isSynchronous;

    // Thread safe unique thread ID.
    private final AtomicInteger m_nextThreadID = new AtomicInteger(0);

    // If there is an exception in any child thread, it will be saved here and rethrown in the calling thread.
    private RuntimeException m_exception;

    // If there is an error in any child thread, it will be saved here and rethrown in the calling thread.
    private Error m_error;

    //Signaled when the threads have completed.
    private ManualResetEvent m_waiter;

    //Number of threads used to perform the calculation.
    private int m_numThreads = ThreadingPolicy.getNumberOfThreads();

    //Number of threads that have completed.
    private final AtomicInteger m_numCompleted = new AtomicInteger(0);

    //If false, workers should stop starting new iterations.
    private boolean m_continueExecution = true;

    //If true, sub-calculations run by the workers may use multiple threads.
    private boolean m_multithreadSubCalculations;
}
