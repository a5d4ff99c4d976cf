/* Stand-in helper for the host web platform's loader/persister factories: finds interface a.b.X's class a.b.impl.XImpl. */
package blackboard.persist;

final class ImplementationFinder
{
    private ImplementationFinder()
    {
    }

    /**
     * A new instance of the class named like the interface, with ".impl." before its simple name and
     * "Impl" after it, built with its public no-argument constructor.
     */
    static <T> T newImplementation(final Class<T> type)
    {
        final String name = type.getPackage().getName() + ".impl." + type.getSimpleName() + "Impl";
        try
        {
            return type.cast(Class.forName(name, true, type.getClassLoader()).getDeclaredConstructor().newInstance());
        }
        catch (final ReflectiveOperationException e)
        {
            throw new IllegalStateException("No implementation " + name + " of " + type.getName(), e);
        }
    }
}
