package net.calvavio.coordinate;

/**
 * インスタンス再利用を表すインターフェース.
 */
public interface Resettable
{
    /**
     * リセットします.
     */
    void reset();
}
