/*
 * A generic node of an expandable, checkable tree, holding a display value, a parent link, an
 * ordered child list, and per-node expand and check flags. Each node also keeps a slash-separated
 * path built from its ancestors' names. addChild derives the child's path, drops a child whose
 * normalized path hash is already present, and recomputes levels below. The parent tracks how many
 * direct children are checked and whether that count is partial, and the add, remove and count
 * methods keep the two in step.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TreeNode<T extends TreeViewLayoutItem> implements Cloneable{

    private T value;		//显示对象
    private TreeNode parentNode;		//父对象
    private List<TreeNode> childNodes = new ArrayList<>();		//子对象
    private HashSet<Integer> childNodesHashSet = new HashSet<>();     //子節點 path 的 hashCode,用來避免重複加入
    private boolean expanded;		//是否已展开
    private boolean checked;      //勾選狀態
    private int childCheckedCount=0;		//子節點勾選數量,只有那一同層的
    private boolean childPartialChecked = false; //部分勾選狀態
    private int level=0;		//层级
    private String path = "";   //節點路徑

    public TreeNode(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public TreeNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(TreeNode parentNode) {
        this.parentNode = parentNode;
    }

    public List<TreeNode> getChildNodes() {
        return childNodes;
    }

    /**
     * Replaces the child list wholesale. A null list becomes empty, each child gets this node as
     * parent and has its path hash recorded, and the checked count is rebuilt from zero. E.g.
     * three children with two checked give count 2 and partial true; none checked gives 0 and
     * partial false.
     */
    public void setChildNodes(List<TreeNode> childNodes) {
        if (childNodes == null) {
            childNodes = new ArrayList<>();
        }
        childNodesHashSet.clear();
        int checkedCount = 0;
        for (int i = 0; i < childNodes.size(); ++i) {
            childNodes.get(i).setParentNode(this);
            childNodesHashSet.add(childNodes.get(i).getPath().hashCode());
            if (childNodes.get(i).isChecked())
                ++checkedCount;
        }
        // Levels are set before the list is stored, using the parent links just assigned; the
        // recursion reaches every descendant.
        initLevel(childNodes);
        this.childNodes = childNodes;
        childCheckedCount = 0;
        childPartialChecked = false;
        addChildCheckCount(checkedCount);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }

    /**
     * While collapsed, the node reports all children checked, none unchecked and no partial state,
     * whatever the count holds.
     */
    public boolean isChildAllChecked() {
        if(!isExpanded()) return true;
        return childCheckedCount == childNodes.size();
    }

    public boolean isChildAllUnChecked() {
        if(!isExpanded()) return false;
        return childCheckedCount == 0;
    }

    public boolean isChildPartialChecked() {
        if(!isExpanded()) return false;
        return childPartialChecked; }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 设置展开或者关闭
     */
    public boolean toggle() {
        expanded = !expanded;
        return expanded;
    }

    /**
     * 设置展开
     */
    public boolean open() {
        expanded = true;
        return expanded;
    }

    /**
     * 设置关闭
     */
    public boolean close() {
        expanded = false;
        return expanded;
    }

    /**
     * 判断是否是父对象（根节点）
     */
    public boolean isRoot() {
        return parentNode == null;
    }

    public boolean isLeaf() {
        return childNodes == null || childNodes.isEmpty();
    }

    public void addChild(TreeNode treeNode) {
        if(childNodes==null){
            childNodes = new ArrayList<TreeNode>();
            childNodesHashSet = new HashSet<>();
        }
        treeNode.setParentNode(this);
        // getParentDir on this node returns this node's own name chain. E.g. root "Docs" adding
        // branch "A" gives "Docs/A/", and a leaf "f.txt" under A gets "Docs/A/f.txt"; getPath
        // later turns these into "/Docs/A/" and "/Docs/A/f.txt/". Attach a node to its parent
        // before giving it children, because at level 0 the chain is only its own name.
        treeNode.path = this.getParentDir()+"/"+treeNode.getNodeName();

        if(!(treeNode.getValue() instanceof LeafNode)){
            treeNode.path += "/";

        }

        // By this point the child already has this node as parent and a new path, but if its
        // normalized path hash is recorded it is not added and no count changes.
        if(childNodesHashSet.contains(treeNode.getPath().hashCode()))
            return;

        childNodes.add(treeNode);

        // The child's parent is this node here, so a checked child raises this node's count by
        // one.
        if(treeNode.isChecked() && treeNode.getParentNode()!=null)
            treeNode.getParentNode().addChildCheckCount(1);

        childNodesHashSet.add(treeNode.getPath().hashCode());

        // Rerun over all children, so the new child and any subtree it already carries sit one
        // level below this node.
        initLevel(this.childNodes);
    }

    /**
     * Clamps the count to the child total. Reaching the total clears partial, a positive count
     * below it sets partial, and a count of zero leaves partial as it was. E.g. 4 children, count
     * 3, add 2: count becomes 4 and partial false.
     */
    public void addChildCheckCount(int count){
        childCheckedCount+=count;
        if(childCheckedCount >= childNodes.size()){
            childCheckedCount = childNodes.size();
            childPartialChecked = false;
        } else if(childCheckedCount > 0){
            childPartialChecked = true;
        }
    }

    /**
     * Floors the count at zero and clears partial there. Any positive remainder marks partial,
     * even one equal to the child total.
     */
    public void minusChildCheckCount(int count) {
        childCheckedCount-=count;
        if(childCheckedCount <= 0){
            childCheckedCount = 0;
            childPartialChecked = false;
        } else {
            childPartialChecked = true;
        }
    }

    /**
     * Only clamps the count into 0 to the child total. The partial flag is not touched here;
     * setPartialCheck is the separate way to set it.
     */
    public void setChildCheckCount(int count){
        childCheckedCount=count;
        if(count <= 0){
            childCheckedCount = 0;
        }else if(count >= childNodes.size()){
            childCheckedCount = childNodes.size();
        }
    }

    public void setPartialCheck() {
        childPartialChecked = true;
    }

    /**
     * Removing the path hash lets a node with the same path be added again. The count falls only
     * if the removed node was checked.
     */
    public void removeChild(TreeNode treeNode){
        if(childNodes!=null) {
            childNodes.remove(treeNode);
            childNodesHashSet.remove(treeNode.getPath().hashCode());
            if(treeNode.isChecked() && treeNode.getParentNode()!=null)
                treeNode.getParentNode().minusChildCheckCount(1);
        }
    }

    public void removeAllChild(){
        if(childNodes!=null) {
            childNodes.clear();
            childNodesHashSet.clear();
            childCheckedCount = 0;
            childPartialChecked = false;
        }
    }

    /**
     * 设置节点层级
     * @param childNodes 要设置层级的子节点
     */
    private void initLevel(List<TreeNode> childNodes) {
        for (TreeNode treeNode : childNodes) {
            int level = treeNode.getParentNode().getLevel() + 1;
            treeNode.setLevel(level);
            if (!treeNode.getChildNodes().isEmpty())
                initLevel(treeNode.childNodes);
        }
    }

    /**
     * 比较值、父节点、子节点以及展开和勾选状态
     */
    @Override
    public boolean equals(Object obj) {
        TreeNode treeNode = (TreeNode) obj;
        if (value.equals(treeNode.getValue())
                && (parentNode != null && parentNode.equals(treeNode.getParentNode())
                || parentNode == null && treeNode.getParentNode() == null)
                && childNodes.equals(treeNode.getChildNodes())
                && expanded == treeNode.isExpanded()
                && checked == treeNode.isChecked())
            return true;
        return false;
    }

    /**
     * 只复制值、展开和勾选状态，不复制父节点、子节点
     */
    @Override
    public TreeNode<T> clone() throws CloneNotSupportedException {
        // The clone shares the same value object. It starts at level 0 with an empty path, no
        // parent and no children.
        TreeNode<T> treeNode = new TreeNode<>(value);
        treeNode.expanded = expanded;
        treeNode.checked = checked;
        return treeNode;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        if(getValue() instanceof RootNode){
            path = ((RootNode) getValue()).getName();
        }
        if(!isMatch("^(qtf:\\/\\/|\\/)",path)){
            path = "/" + path;
        }
        if(!path.endsWith("/")){
            path += "/";
        }
        path = ReplaceDoubleSlashToSingle(path);

        return path;

    }

    private static String ReplaceDoubleSlashToSingle(String sourcePath) {
        String newPath;

        Pattern pattern = Pattern.compile("(^|[^:^\\/])(\\/{2,})");
        Matcher matcher = pattern.matcher(sourcePath);
        if (matcher.find()) {
            newPath = matcher.replaceAll("$1/");
        } else {
            newPath = sourcePath;
        }

        return newPath;
    }

    /**
     * Uses find, so a leading ^ in the pattern anchors it to the start. A null pattern or null
     * input gives false.
     */
    private static boolean isMatch(String regExp, CharSequence input) {
        if (regExp == null || input == null) {
            return false;
        } else {
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(input);
            return m.find();
        }
    }

    /**
     * Returns the name of a root, branch or leaf value, and an empty string for a null value or
     * any other value type.
     */
    final public String getNodeName(){
        String name ="";
        Object obj = this.getValue();
        if(obj instanceof RootNode){
            name=((RootNode)obj).getName();
        }else if(obj instanceof BranchNode){
            name=((BranchNode)obj).getName();
        }else if(obj instanceof LeafNode){
            name=((LeafNode)obj).getName();
        }
        return name;
    }

    /**
     * For a node below level 0, returns every ancestor name plus its own, joined with "/", e.g.
     * "Docs/A" for branch A under root Docs. At level 0, returns only its own name with repeated
     * slashes collapsed.
     */
    final public String getParentDir(){
        if( this.getLevel() > 0){
            TreeNode parent = this.getParentNode();
            String parentDir = "";

            // Follows parent links all the way up, so the result comes from the links; the stored
            // level only decides which branch runs.
            while(parent!=null){
                if(parentDir.isEmpty()){
                    parentDir= parent.getNodeName();
                }else {
                    parentDir = parent.getNodeName()+"/"+parentDir;
                }
                parent = parent.getParentNode();
            }

            return parentDir +"/"+this.getNodeName();
        }else {
            return ReplaceDoubleSlashToSingle(this.getNodeName());
        }
    }

}
