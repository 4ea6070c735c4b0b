/*
 * Publishes fixed tables of integer ids, one public array per name, all built once in the static
 * initializer when the class is first initialized. No method here reads them, so the class is pure
 * data and each value's meaning depends on its position within its array. Every non-empty array
 * lists its values in strictly ascending order with no repeats, and the same value often sits at
 * different positions in different arrays.
 */
package com.lib;

/**
 * Final, with only static fields and a private constructor, so it serves purely as a namespace for
 * the arrays and carries no instance state.
 */
public final class R$styleable {
    /**
     * Twenty-nine entries. The field reference is final but the elements are not, so a write
     * through any reader changes what every other reader of this shared array sees.
     */
    public static final int[] ActionBar;
    /**
     * Its one entry is also the first entry of CoordinatorLayout_Layout and of
     * LinearLayoutCompat_Layout.
     */
    public static final int[] ActionBarLayout;
    public static final int[] ActionMenuItemView;
    /**
     * Assigned a zero-length array rather than null, so length checks and loops work, but any
     * index into it throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ActionMenuView;
    /**
     * Six entries; five of them also appear in ActionBar in the same relative order, while
     * 2130968711 appears only here.
     */
    public static final int[] ActionMode;
    public static final int[] ActivityChooserView;
    public static final int[] AlertDialog;
    /**
     * Same six values in the same order as StateListDrawable, but built by its own new int[], so
     * the two arrays are not == and changing one leaves the other intact.
     */
    public static final int[] AnimatedStateListDrawableCompat;
    public static final int[] AnimatedStateListDrawableItem;
    /**
     * Its first entry is the single entry of StateListDrawableItem and the second entry of
     * AnimatedStateListDrawableItem, so one value sits at index 0 in two tables and at index 1 in
     * the third.
     */
    public static final int[] AnimatedStateListDrawableTransition;
    public static final int[] AppCompatImageView;
    public static final int[] AppCompatSeekBar;
    public static final int[] AppCompatTextHelper;
    public static final int[] AppCompatTextView;
    /**
     * By far the largest table, with well over a hundred entries; inserting or removing one value
     * here shifts the position of every later value.
     */
    public static final int[] AppCompatTheme;
    public static final int[] ButtonBarLayout;
    public static final int[] CircleFlowIndicator;
    /**
     * Shares its first value with GradientColorItem, at index 0 in both.
     */
    public static final int[] ColorStateListItem;
    public static final int[] CompoundButton;
    public static final int[] CoordinatorLayout;
    /**
     * Shares no values with CoordinatorLayout despite the similar name; the two tables are
     * independent.
     */
    public static final int[] CoordinatorLayout_Layout;
    public static final int[] DrawerArrowToggle;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    /**
     * Fragment and FragmentContainerView share two values, but Fragment has an extra one between
     * them, so 16842961 is at index 2 here and at index 1 in FragmentContainerView.
     */
    public static final int[] Fragment;
    public static final int[] FragmentContainerView;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    public static final int[] LinearLayoutCompat;
    public static final int[] LinearLayoutCompat_Layout;
    public static final int[] ListPopupWindow;
    public static final int[] MenuGroup;
    public static final int[] MenuItem;
    public static final int[] MenuView;
    public static final int[] PopupWindow;
    public static final int[] PopupWindowBackgroundState;
    public static final int[] RecycleListView;
    public static final int[] RecyclerView;
    public static final int[] RoundAngleImageView;
    public static final int[] SaundProgressBar;
    public static final int[] SearchView;
    public static final int[] Spinner;
    public static final int[] StateListDrawable;
    public static final int[] StateListDrawableItem;
    public static final int[] SwitchCompat;
    /**
     * Its last four values (indexes 12 to 15) also occur in AppCompatTextView, at indexes 15, 16,
     * 19 and 20 there, so an index valid in one table must not be reused for the other.
     */
    public static final int[] TextAppearance;
    /**
     * Shares ten values with ActionBar at different positions; for example 2130968733 is at index
     * 3 in ActionBar and at index 5 here.
     */
    public static final int[] Toolbar;
    /**
     * Five entries; its second value also appears in SearchView, where it is the first entry.
     */
    public static final int[] View;
    public static final int[] ViewBackgroundHelper;
    public static final int[] ViewFlow;
    /**
     * Twelve entries; 2130968948 appears both here and in AppCompatTextView.
     */
    public static final int[] ViewPagerExtensions;
    public static final int[] ViewStubCompat;

    static {
        // Runs once during class initialization, before any field can be read; each blank final
        // field above must be assigned exactly once in this block, or the class does not compile.
        ActionBar = new int[]{2130968627, 2130968628, 2130968629, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968752, 2130968757, 2130968758, 2130968785, 2130968838, 2130968843, 2130968848, 2130968849, 2130968851, 2130968863, 2130968873, 2130968966, 2130968994, 2130969013, 2130969017, 2130969018, 2130969079, 2130969082, 2130969160, 2130969170};
        ActionBarLayout = new int[]{16842931};
        ActionMenuItemView = new int[]{16843071};
        // Zero-length, so it cannot be indexed at all.
        ActionMenuView = new int[0];
        ActionMode = new int[]{2130968627, 2130968628, 2130968711, 2130968838, 2130969082, 2130969170};
        ActivityChooserView = new int[]{2130968791, 2130968864};
        AlertDialog = new int[]{16842994, 2130968664, 2130968665, 2130968955, 2130968956, 2130968991, 2130969047, 2130969050};
        AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
        AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
        AppCompatImageView = new int[]{16843033, 2130969066, 2130969158, 2130969159};
        AppCompatSeekBar = new int[]{16843074, 2130969155, 2130969156, 2130969157};
        AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        AppCompatTextView = new int[]{16842804, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968770, 2130968771, 2130968772, 2130968773, 2130968775, 2130968776, 2130968777, 2130968778, 2130968814, 2130968817, 2130968825, 2130968881, 2130968948, 2130969118, 2130969146};
        AppCompatTheme = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968621, 2130968642, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968666, 2130968667, 2130968679, 2130968684, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968727, 2130968745, 2130968754, 2130968755, 2130968756, 2130968761, 2130968765, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968848, 2130968860, 2130968951, 2130968952, 2130968953, 2130968954, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130969004, 2130969005, 2130969006, 2130969012, 2130969014, 2130969022, 2130969024, 2130969025, 2130969026, 2130969038, 2130969039, 2130969040, 2130969041, 2130969057, 2130969058, 2130969089, 2130969129, 2130969130, 2130969131, 2130969132, 2130969134, 2130969135, 2130969136, 2130969137, 2130969141, 2130969142, 2130969172, 2130969173, 2130969174, 2130969175, 2130969184, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196};
        ButtonBarLayout = new int[]{2130968616};
        CircleFlowIndicator = new int[]{2130968609, 2130968610, 2130968677, 2130968806, 2130968861, 2130968862, 2130969023};
        ColorStateListItem = new int[]{16843173, 16843551, 2130968617};
        CompoundButton = new int[]{16843015, 2130968662, 2130968668, 2130968669};
        CoordinatorLayout = new int[]{2130968879, 2130969073};
        CoordinatorLayout_Layout = new int[]{16842931, 2130968884, 2130968885, 2130968886, 2130968930, 2130968939, 2130968940};
        DrawerArrowToggle = new int[]{2130968619, 2130968620, 2130968632, 2130968716, 2130968774, 2130968834, 2130969056, 2130969151};
        FontFamily = new int[]{2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968816, 2130968824, 2130968825, 2130968826, 2130969181};
        Fragment = new int[]{16842755, 16842960, 16842961};
        FragmentContainerView = new int[]{16842755, 16842961};
        GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        GradientColorItem = new int[]{16843173, 16844052};
        LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968758, 2130968764, 2130968989, 2130969044};
        LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        ListPopupWindow = new int[]{16843436, 16843437};
        MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968608, 2130968618, 2130968732, 2130968857, 2130968858, 2130968996, 2130969043, 2130969176};
        MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969015, 2130969077};
        PopupWindow = new int[]{16843126, 16843465, 2130968999};
        PopupWindowBackgroundState = new int[]{2130969068};
        RecycleListView = new int[]{2130969000, 2130969003};
        RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968883, 2130969028, 2130969055, 2130969067};
        RoundAngleImageView = new int[]{2130969031, 2130969032};
        SaundProgressBar = new int[]{2130968997, 2130969019, 2130969117, 2130969140, 2130969147, 2130969149};
        SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130968704, 2130968728, 2130968753, 2130968835, 2130968859, 2130968882, 2130969020, 2130969021, 2130969036, 2130969037, 2130969078, 2130969083, 2130969186};
        Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969013};
        // Equal in content to AnimatedStateListDrawableCompat but a separate object, as each
        // initializer creates its own array.
        StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // One entry, shared with the two AnimatedStateListDrawable item and transition tables.
        StateListDrawableItem = new int[]{16843161};
        SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130969046, 2130969059, 2130969087, 2130969088, 2130969090, 2130969152, 2130969153, 2130969154, 2130969178, 2130969179, 2130969180};
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968817, 2130968825, 2130969118, 2130969146};
        Toolbar = new int[]{16842927, 16843072, 2130968663, 2130968712, 2130968713, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968966, 2130968967, 2130968987, 2130968990, 2130968992, 2130968993, 2130969013, 2130969079, 2130969080, 2130969081, 2130969160, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169};
        View = new int[]{16842752, 16842970, 2130969001, 2130969002, 2130969150};
        ViewBackgroundHelper = new int[]{16842964, 2130968630, 2130968631};
        ViewFlow = new int[]{2130969049};
        ViewPagerExtensions = new int[]{2130968759, 2130968760, 2130968762, 2130968763, 2130968807, 2130968808, 2130968946, 2130968947, 2130968948, 2130968949, 2130968998, 2130969143};
        ViewStubCompat = new int[]{16842960, 16842994, 16842995};
    }

    /**
     * Private and empty, so no instance can be created from outside the class; all use goes
     * through the static fields.
     */
    private R$styleable() {
    }
}
