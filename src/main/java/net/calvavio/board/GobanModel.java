package net.calvavio.board;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;

/**
 * 碁盤コンポーネントインターフェース.
 */
public interface GobanModel
{
    /**
     * リスナーを追加.
     */
    void attachListener();
    
    /**
     * Reset callback with no arguments, unlike the fire methods below, which carry the changed
     * values.
     */
    void onBoardReset();
    /**
     * @return sgf
     */
    Sgf getSgf();
    /**
     * 基本情報パネルを取得.
     * @return 基本情報パネル
     */
    GameInfoBean getGameInfo();
    /**
     * ゲームロジックを取得.
     * @return ゲームロジック
     */
    GobanModelService getGameLogic();
    /**
     * 碁盤コンポーネントイベントを取得.
     * @return 碁盤コンポーネントイベント
     */
    GobanModelEvent getEvent();
    /**
     * @return ボードサイズ
     */
    int getBoardSize();

    /**
     * 節リストから局面を更新.
     * @param nodes 節リスト
     * @throws IllegalMoveException 不正な着手
     * @throws OutOfBoardSizeException 碁盤座標大きすぎ
     */
    void applyNodes(final NodePath nodes) throws IllegalMoveException, OutOfBoardSizeException;
    /**
     * リスナの登録.
     * @param l リスナ
     */
    void addListener(final GobanModelListener l);
    /**
     * リスナの解除.
     * @param l リスナ
     */
    void removeListener(final GobanModelListener l);

    /** イベントを発火. */
    void fireLoaded();
    /**
     * イベントを発火.
     * @param total 読み込み枝数
     */
    void fireProgress(final int total);
    /** イベントを発火. */
    void fireBoardChanged();
    /**
     * イベントを発火.
     * @param oldBoardSize the size before the change
     * @param boardSize the new size
     */
    void fireBoardSizeChanged(final int oldBoardSize, final int boardSize);
    /**
     * SGFファイルを保存したときのイベント（メッセージ）.
     * @param index 番号
     */
    void fireSaved(final int index);
    /**
     * 新しい対局を開始.
     */
    void startGame();
    /**
     * 節切り替えイベントを発火.
     * @param oldNode 切り替え前の節
     * @param newNode 切り替え後の節
     */
    void fireNodeChanged(final Node oldNode, final Node newNode);
    /**
     * イベントを発火.
     * @param event イベント
     */
    void fireEvent(final GobanModelEvent event);


    /**
     * フォントや線の太さが変更された.
     * @param oldStyle the ST style before the change
     * @param style the new ST style
     */
    void fireStyleChanged(final int oldStyle, final int style);

}
