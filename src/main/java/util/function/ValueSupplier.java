package util.function;

/**
 * 値供給用の関数型
 * @param <T> 値のタイプ
 */
@FunctionalInterface
public interface ValueSupplier<T> {

    /**
     * 値供給
     * @return 値
     */
    T get();
}
