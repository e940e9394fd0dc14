/*
 * Creates instances reflectively through the no-argument constructor and rethrows any failure
 * unchecked.
 */
package com.cmcm.cmgame.httpengine;

public class Instantiator{
    public static <T extends Object> T newInstance(Class<T> cls){
        try {
            return cls.newInstance();
        }catch (Throwable t){
            // The declared RuntimeException return lets callers write throw here; sneakyThrow
            // itself never returns.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
