/*
 * Builds a tree of keyed, labelled menu entries, each with its own visibility flag. Entries are
 * found by slash-separated key paths and shown or hidden through them, while visible-only counting
 * and indexing back the screen's cursor. toString and readState write and read the visibility
 * flags as '1' or '0' characters in pre-order, one per node, so both sides need the same tree
 * shape.
 */
import java.util.Vector;

public class MenuItem
{
    public MenuItem()
    {
        children = null;
        label = null;
        key = null;
        visible = true;
        parent = null;
    }

    /**
     * Creates the child list on first use and returns the child, so callers can nest further
     * entries.
     */
    public MenuItem addItem(String key, String label, boolean visible)
    {
        if(children == null)
        {
            children = new Vector();
        }
        MenuItem child = new MenuItem();
        child.key = key;
        child.label = label;
        child.parent = this;
        child.visible = visible;
        children.addElement(child);
        return child;
    }

    public MenuItem addItem(String key, String label)
    {
        return addItem(key, label, true);
    }

    /**
     * Example: 'a/b' finds child 'a', then its child 'b', while 'a' or 'a/' returns child 'a'
     * itself. Only the first child with a matching key is used, and no match gives null.
     */
    public MenuItem findChild(String path)
    {
        if(path == null)
        {
            return null;
        }
        if(path.equals("") || path.equals("/"))
        {
            return this;
        }
        String rest = "";
        if(path.indexOf("/") >= 0)
        {
            rest = path.substring(path.indexOf("/") + 1);
            path = path.substring(0, path.indexOf("/"));
        }
        if(children != null)
        {
            for(int i = 0; i < children.size(); i++)
            {
                MenuItem child = (MenuItem)children.elementAt(i);
                if(child.key.equals(path))
                {
                    return child.findChild(rest);
                }
            }
        }
        return null;
    }

    /**
     * index counts visible children only; an index out of range gives null.
     */
    public MenuItem getVisibleItem(int index)
    {
        for(int i = 0; children != null && i < children.size(); i++)
        {
            MenuItem child = (MenuItem)children.elementAt(i);
            if(!child.visible)
            {
                continue;
            }
            if(index == 0)
            {
                return child;
            }
            index--;
        }

        return null;
    }

    public void show(String path)
    {
        MenuItem target = findChild(path);
        if(target != null)
        {
            target.visible = true;
        }
    }

    public void hide(String path)
    {
        MenuItem target = findChild(path);
        if(target != null)
        {
            target.visible = false;
        }
    }

    /**
     * Example: a visible root with one visible and one hidden leaf gives '110'.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        if(visible)
        {
            sb.append('1');
        }
        else
        {
            sb.append('0');
        }
        if(children != null)
        {
            for(int i = 0; i < children.size(); i++)
            {
                sb.append(((MenuItem)children.elementAt(i)).toString());
            }
        }
        return sb.toString();
    }

    /**
     * Counts direct children only, not deeper entries.
     */
    public int countVisible()
    {
        int count = 0;
        for(int i = 0; children != null && i < children.size(); i++)
        {
            if(((MenuItem)children.elementAt(i)).visible)
            {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the number of characters consumed for this subtree; if data runs out it returns 0,
     * and entries read so far keep their new flags.
     */
    public int readState(String data, int pos)
    {
        int t;
            try
            {
                visible = data.charAt(pos) != '0';
                t = 1;
                if(children != null)
                {
                    for(int i = 0; i < children.size(); i++)
                    {
                        t = t + ((MenuItem)children.elementAt(i)).readState(data, pos + t);
                    }

                }
            }
            catch(Exception exception)
            {
                return 0;
            }
        return t;
    }

    public Vector children;
    public String label;
    public String key;
    public boolean visible;
    public MenuItem parent;
}
