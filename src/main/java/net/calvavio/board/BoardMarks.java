/*
 * Keeps a per-point boolean mark grid for a board, and also offers static helpers that stop an
 * ExecutorService. The grid has a one-point border on every side, so callers index from 0 to size
 * + 1 and can mark or test the ring around the board without bounds checks; clearMarks walks that
 * whole range. The shutdown helpers share no state with the grid: each asks the executor to stop,
 * waits a bounded time, then forces it to stop.
 */
package net.calvavio.board;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * 碁盤上のマークオブジェクト.
 */
public class BoardMarks
{
    /** マーク. */
    private boolean[][] marks;
    /** 碁盤の縦横サイズ. */
    private int size;

    /**
     * コンストラクタ.
     * @param dimension ボードサイズ
     */
    public BoardMarks(final int dimension)
    {
        super();
        this.size = dimension;
        // Two extra rows and columns hold the border: for a 19 board the array is 21 by 21, and
        // indices 0 and 20 lie off the board.
        marks = new boolean[size + 2][size + 2];
    }

    /**
     * xyは境界外も含み碁盤外側に広がっている。
     * @param x 参照X座標
     * @param y 参照Y座標
     * @return 碁盤x,y座標にマークがついていればtrue
     */
    public final boolean isMarked(final int x, final int y)
    {
        return marks[x][y];
    }

    /**
     * xyは境界外も含み碁盤外側に広がっている。
     * @param x 参照X座標
     * @param y 参照Y座標
     */
    public final void mark(final int x, final int y)
    {
        marks[x][y] = true;
    }

    /**
     * 碁盤x,y座標のマークを消します.
     * @param x 参照X座標
     * @param y 参照Y座標
     */
    private void unmark(final int x, final int y)
    {
        marks[x][y] = false;
    }

    /**
     * マークをすべて外します.
     */
    private void clearMarks()
    {
        final int max = size + 1;
        // Bounds run to size + 1 inclusive so the border cells are cleared too.
        for (int y = 0; y <= max; y++)
        {
            for (int x = 0; x <= max; x++)
            {
                if (marks[x][y])
                {
                    marks[x][y] = false;
                }
            }
        }
    }
    /**
     * デフォルトコンストラクタ.
     */
    public BoardMarks()
    {
        super();
    }

    /**
     * Executorをシャットダウンします.
     * @param executor Executor
     * @param waitMilliSec shutdown()後の待ち時間（ミリ秒）
     */
    public static void shutdownExecutor(
          final ExecutorService executor, final int waitMilliSec)
    {
        if (executor != null && !executor.isShutdown())
        {
            Logger.getGlobal().info("Shutdown " + executor);
            executor.shutdown();
            try
            {
                // Waits up to waitMilliSec after shutdown(); a false result means tasks were still
                // running, so shutdownNow() is sent.
                final boolean result = executor.awaitTermination(waitMilliSec, TimeUnit.MILLISECONDS);
                if (!result)
                {
                    executor.shutdownNow();
                }
            }
            catch (InterruptedException e)
            {
                executor.shutdownNow();
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here for callers up the stack to see.
                Thread.currentThread().interrupt();
            }
        }
    }
    /**
     * Executorを待ち時間後にシャットダウンします.
     * @param executor Executor
     * @param waitMilliSec shutdown()後の待ち時間（ミリ秒）
     * @param afterShutdownHandler handler
     */
    private static void shutdownExecutor(
          final ExecutorService executor
        , final int waitMilliSec
        , final Runnable afterShutdownHandler)
    {
        // Null and already shut-down executors return without logging or waiting.
        if (executor == null)
        {
            return;
        }
        else if (executor.isShutdown())
        {
            return;
        }
        else
        {
            Logger.getGlobal().info("Shutdown " + executor);
            executor.shutdown();
            try
            {
                final boolean result = executor.awaitTermination(waitMilliSec, TimeUnit.MILLISECONDS);
                if (!result)
                {
                    executor.shutdownNow();
                }
            }
            catch (InterruptedException e)
            {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
