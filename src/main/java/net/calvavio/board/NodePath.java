/*
 * Represents the path of nodes from a game's start to a position, whose last node is the current
 * position, together with a cached text made by joining each node's selected properties. The cache
 * is built in a constructor and then extended or cut rather than rebuilt: adding a node appends
 * its text, and getPrevious drops the last node's text, which works because the text is the
 * per-node pieces in path order. equals and hashCode use only this text, so two paths whose nodes
 * print the same compare equal. Serialization writes into per-thread reusable buffers.
 */
package net.calvavio.board;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.property.AbstractPropertyPlayer;
import net.calvavio.sgf.property.BoardMarkable;
import net.calvavio.sgf.property.MoveApplicable;
import net.calvavio.sgf.property.PositionProperty;
import net.calvavio.sgf.property.Property;
import net.calvavio.sgf.property.PropertyNodeAnnotation;
import net.calvavio.sgf.property.PropertyTag;

/**
 * 節リスト.
 * 節リストの最後の節が局面を表す。
 */
public final class NodePath implements Iterable<Node>
{
    /** 節リストの文字列化用ワークバッファ. */
    private static final ThreadLocal<StringBuilder>
    SGF_BUFFER = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue()
        {
            return new StringBuilder();
        }
    };
    /** 節の文字列を生成するためのワークバッファ. */
    private static final ThreadLocal<StringBuilder>
    PROPERTY_BUFFER = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue()
        {
            return new StringBuilder();
        }
    };

    /** 両端キュー. */
    private final LinkedList<Node> nodes;
    /** 直前の枝リスト. */
    private NodePath previous;
    /** 節リストから生成した文字列。キャッシュ。. */
    private String data;
    /**
     * コンストラクタ.
     */
    private NodePath()
    {
        this.nodes = new LinkedList<Node>();
    }
    /**
     * コンストラクタ.
     * @param node 局面ノード
     */
    public NodePath(final Node node)
    {
        this(node.getPath());
    }
    /**
     * コンストラクタ.
     * @param nodes 節リスト
     */
    public NodePath(final List<Node> nodes)
    {
        super();
        if (nodes == null)
        {
            throw new IllegalArgumentException("nodes is null.");
        }
        else
        {
            if (nodes instanceof LinkedList<?>)
            {
                // A LinkedList argument is kept as is, not copied, so later changes to the
                // caller's list also change this path's nodes.
                this.nodes = (LinkedList<Node>)nodes;
            }
            else
            {
                this.nodes = new LinkedList<Node>(nodes);
            }
            this.data = serialize(nodes);
        }
    }
    /**
     * コピーコンストラクタ.
     * @param previousNodeList 前の節リスト 不要ならnull
     * @param newNode 追加する局面ノード
     */
    private NodePath(final NodePath previousNodeList, final Node newNode)
    {
        super();
        if (newNode == null)
        {
            throw new IllegalArgumentException("newNode is null.");
        }
        else if (previousNodeList != null)
        {
            this.previous = previousNodeList;
            this.nodes = new LinkedList<Node>(previousNodeList.nodes);
            this.nodes.add(newNode);
            // Only the new node is serialized; the earlier text is reused, which keeps data equal
            // to serializing the whole list.
            this.data = previousNodeList.data + serializeNode(newNode);
        }
        else
        {
            // With no previous path, the full path of newNode is taken and serialized from
            // scratch.
            this.nodes = new LinkedList<Node>(newNode.getPath());
            this.data = serialize(nodes);
        }
    }
    /**
     * 節リストからSGF文字列を生成.
     * @param nodeList 節リスト
     * @return 文字列
     */
    private String serialize(final List<Node> nodeList)
    {
        final StringBuilder sb = SGF_BUFFER.get();
        // The builder is per thread and reused, so it is emptied before each use.
        sb.setLength(0);
        for (final Node n : nodeList)
        {
            sb.append(serializeNode(n));
        }
        return sb.toString();
    }
    /**
     * 1つの節を文字列化.
     * @param n 節
     * @return 文字列ノード
     */
    private static StringBuilder serializeNode(final Node n)
    {
        // The returned builder is this thread's shared buffer and is overwritten by the next call,
        // so callers must use its contents right away, as serialize and the string concatenations
        // do.
        final StringBuilder sb = PROPERTY_BUFFER.get();
        sb.setLength(0);
        for (final Property<?> p : n)
        {
            // Only properties of these six kinds are printed; any other property of the node
            // leaves the text, and so equals and hashCode, unchanged.
            if (p instanceof MoveApplicable
                 || p instanceof PositionProperty
                 || p instanceof BoardMarkable
                 || p instanceof AbstractPropertyPlayer
                 || p instanceof PropertyTag
                 || p instanceof PropertyNodeAnnotation)
            {
                sb.append(p.toString());
            }
        }
        return sb;
    }

    /**
     * 1手前を含む新しい節リストを生成.
     * @return 新しい節リスト
     */
    public  NodePath getPrevious()
    {
        // The result is cached in previous, so repeated calls return the same instance.
        if (this.previous != null)
        {
            return this.previous;
        }
        else if (this.nodes.size() < 2)
        {
            return null;
        }
        else
        {
            this.previous = new NodePath();
            this.previous.nodes.addAll(this.nodes);
            final int length;
            final Node removed = this.previous.nodes.pollLast();
            if (removed != null)
            {
                length = serializeNode(removed).length();
            }
            else
            {
                length = 0;
            }
            // Cuts the removed node's text from the end: if data has 10 characters and the last
            // node prints as 4, the previous path keeps the first 6.
            final int shorter = this.data.length() - length;
            this.previous.data = this.data.substring(0, shorter);
            return this.previous;
        }
    }
    /** @return 枝リストの長さ */
    public int size()
    {
        return nodes.size();
    }
    /** @return 枝リストが空である */
    public boolean isEmpty()
    {
        return nodes.isEmpty();
    }
    /**
     * 両端キューの一端にある局面ノードを取得.
     * 両端キューは削除しない。
     * @return 局面ノード
     */
    public Node getLast()
    {
        return this.nodes.peekLast();
    }
    /** @return 保持している両端キューを直接返す */
    private List<Node> getNodes()
    {
        return this.nodes;
    }
    @Override
    public Iterator<Node> iterator()
    {
        return this.nodes.iterator();
    }

    @Override
    public int hashCode()
    {
        // Equal paths have equal text and so equal length, which keeps this consistent with
        // equals.
        return this.data.length();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj == null)
        {
            return false;
        }
        else if (getClass() != obj.getClass())
        {
            return false;
        }
        final NodePath other = (NodePath)obj;
        return hasSameData(other.data);
    }
    /**
     * このリストの文字列ノードが同じであることを判定します.
     * @param otherData 比較する文字列
     * @return 同じならtrue
     */
    private boolean hasSameData(final String otherData)
    {
        if (this.data.length() != otherData.length())
        {
            return false;
        }
        else
        {
            final CharacterIterator iter = new StringCharacterIterator(this.data);
            // Compares from the last character backward; paths that share their early nodes share
            // the leading text, so a difference in later nodes is found sooner.
            int i = this.data.length() - 1;
            for (char c = iter.last(); c != CharacterIterator.DONE; c = iter.previous())
            {
                if (c != otherData.charAt(i))
                {
                    return false;
                }
                else
                {
                    i--;
                }
            }
            return true;
        }
    }
    /** @return 節リストから生成した文字列 */
    @Override
    public String toString()
    {
        return this.data;
    }
}
