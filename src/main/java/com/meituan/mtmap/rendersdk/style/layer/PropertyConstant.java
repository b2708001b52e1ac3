package com.meituan.mtmap.rendersdk.style.layer;

import android.support.annotation.ColorInt;

import java.util.Locale;

/**
 * Keys are lowercase hyphenated strings, except bgColor, bgPadding and bgName, which are camel
 * case. Keep the exact spelling when adding or matching keys.
 */
public class PropertyConstant {
  public static final String LINE = "line";
  public static final String RASTER = "raster";
  private static final String DIVISION = "-";
  public static final String BACKGROUND = "background";
  public static final String CIRCLE = "circle";
  public static final String EXTRUSION = "extrusion";
  public static final String FILL = "fill";
  public static final String HEAT_MAP = "heatmap";
  public static final String MARKER = "marker";
  public static final String TRANSFORM = "transform";

  /**
   * Throwing here also stops reflective construction, not just direct calls.
   */
  private PropertyConstant() {
    //Utility classes should not be created, try to use reflex to create will cause error.
    throw new UnsupportedOperationException("Utility classes should not be constructed.");
  }

  /**
   * convert a colorInt to string with rgba("r, g, b, a") format
   * @param colorInt the color to convert
   * @return string with rgba("r, g, b, a") format
   */
  public static String colorToRgbaString(@ColorInt int colorInt) {
    // The int is read as ARGB: alpha in bits 24 to 31, red in 16 to 23, green in 8 to 15, blue in
    // 0 to 7.
    final int rColorBitNum = 16;
    final int gColorBitNum = 8;
    int r = (colorInt >> rColorBitNum) & 0xFF;
    int g = (colorInt >> gColorBitNum) & 0xFF;
    int b = colorInt & 0xFF;
    // For a negative colorInt, >> sign-extends, and the 0xFF mask keeps only the alpha byte.
    int a = (colorInt >> 24) & 0xFF;

    // Alpha is scaled to 0..1. For example, 0x80 (128) gives 128 / 255 ≈ 0.501961.
    float alpha = a / 255.0f;
    // %f prints six decimals, so 0x80FF0000 becomes "rgba(255, 0, 0, 0.501961)". Red, green and
    // blue stay as integers from 0 to 255.
    final String rgbaFormat = "rgba(%d, %d, %d, %f)";
    return String.format(Locale.US, rgbaFormat, r, g, b, alpha);
  }

  public static final String ANTIALIAS = "antialias";
  public static final String FIELD = "field";
  /**
   * If true, the icon will be visible even if it collides with other previously drawn symbols.
   * If true,文字即使会与其他素材重叠也一直进行显示
   */
  public static final String ALLOW_OVERLAP = "allow-overlap";
  public static final String RADIUS = "radius";
  public static final String UNIQUE = "unique";
  public static final String COLOR = "color";
  public static final String OPTIONAL = "optional";

  public static final String MARKER_SORT_KEY = "marker-sort-key";
  public static final String TYPE = "type";
  public static final String TRANSLATE = "translate";
  public static final String TRANSLATE_ANCHOR = "translate-anchor";
  public static final String HEIGHT = "height";
  public static final String WEIGHT = "weight";
  public static final String INTENSITY = "intensity";

  public static final String PITCH_ALIGNMENT = "pitch-alignment";
  public static final String TEXT = "text";
  /**
   * Label placement relative to its geometry.
   */
  public static final String PLACEMENT = "placement";
  public static final String NAME = "name";
  /**
   * Offset distance of text from its anchor.
   * Positive values indicate right and down, while negative values indicate left and up.
   */
  public static final String OFFSET = "offset";
  public static final String ANCHOR = "anchor";
  /**
   * Size of the additional area around the text bounding box used for detecting symbol collisions.
   */
  public static final String PADDING = "padding";
  public static final String SIZE = "size";

  public static final String ICON = "icon";
  public static final String KEEP_UPRIGHT = "keep-upright";
  public static final String HEIGHT_UNIT = "height-unit";

  public static final String PATTERN = "pattern";

  public static final String ROTATION_ALIGNMENT = "rotation-alignment";
  public static final String LINE_HEIGHT = "line-height";
  public static final String ANCHOR_XY = "anchor-xy";
  public static final String BGCOLOR = "bgColor";
  public static final String BGPADDING = "bgPadding";
  public static final String SPACING = "spacing";
  public static final String JOIN = "join";
  public static final String IGNORE_PLACEMENT = "ignore-placement";
  public static final String MAX_WIDTH = "max-width";
  public static final String MAX_ANGLE = "max-angle";
  public static final String BLUR = "blur";
  public static final String ROTATE = "rotate";
  public static final String WIDTH = "width";
  public static final String BGNAME = "bgName";
  public static final String AVOID_EDGES = "avoid-edges";

  /**
   * The display of line endings.
   */
  public static final String CAP = "cap";
  public static final String GRADIENT = "gradient";
  /**
   * Controls the scaling behavior of the radius when the map is pitched.
   */
  public static final String RADIUS_SCALE = "radius-scale";
  public static final String STROKE_COLOR = "stroke-color";
  public static final String TOP_SURFACE_COLOR = "top-surface-color";
  public static final String AVOID_SCREEN = "avoid-screen";
  public static final String MITER_LIMIT = "miter-limit";
  public static final String MIN_PITCH = "min-pitch";
  public static final String ROUND_LIMIT = "round-limit";
  public static final String LETTER_SPACING = "letter-spacing";
  public static final String PATTERN_SPACING = "pattern-spacing";
  public static final String FONT = "font";
  public static final String DISPLAY_PART = "display-part";
  public static final String DASH_STROKE = "dash-stroke";
  public static final String TEXT_FIT = "text-fit";
  public static final String STROKE_WIDTH = "stroke-width";
  public static final String GAP_WIDTH = "gap-width";
  public static final String HALO_WIDTH = "halo-width";
  public static final String GRADIENT_TYPE = "gradient-type";
  public static final String ARC = "arc";
  public static final String STROKE_OPACITY = "stroke-opacity";
  public static final String OPACITY = "opacity";
  public static final String HALO_COLOR = "halo-color";
  public static final String HALO_BLUR = "halo-blur";
  public static final String DASHARRAY = "dasharray";
  public static final String OUTLINE_COLOR = "outline-color";
  public static final String JUSTIFY = "justify";
  public static final String TEXT_FIT_PADDING = "text-fit-padding";

  /* ---------- heat map type ----------- */
  public enum HeatMapType {
    /**
     * value() is the string form of the setting, and the enum name is not used. Every enum below
     * follows this pattern, so renaming a constant is harmless but changing its string is not.
     */
    Circle("circle"),
    Square("square"),;


    private String value = "";

    HeatMapType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  /* ---------- height unit ----------- */
  public enum HeightUnit {
    Meter("meter"),
    /**
     * The string is "px", not "pixel", so use value() rather than name().toLowerCase().
     */
    Pixel("px"),;


    private String value = "";

    HeightUnit(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  /**
   * Same miter/bevel/round join names as common vector styles. Each value() is lowercase.
   */
  public enum LineJoinType {
    //过渡部分的外侧角扩展到一个点，使两个角中点经过一个定点
    Miter("miter"),
    //矩形斜接在两部分进行填充
    Bevel("bevel"),
    //圆形进行填充
    Round("round"),
    ;

    private String value = "";

    LineJoinType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  public enum LineCapType {
    //矩形末端点使用圆形进行填充，半径是线条厚度的二分之一，中心是末端点
    Round("round"),
    //直线结束于它的末尾点
    Butt("butt"),
    //矩形进行结束，厚度是线条厚度的一半，高度是线条厚度
    Square("square"),
    ;

    private String value = "";

    LineCapType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  public enum LineGradientType {
    /**
     * 多个渐变图片拼接构成线段
     */
    Interval("interval"),
    /**
     * 一整张图片构成整个线段
     */
    Linear("linear"),
    ;

    private String value = "";

    LineGradientType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  /**
   * "map" and "viewport" are the same strings as in AlignmentType and TranslateAnchorType, so
   * these values are interchangeable as strings across the enums.
   */
  public enum CircleRadiusScaleType {
    /**
     * Circles will be take affect by the map.
     */
    Map("map"),
    /**
     * Circles will be fixed.
     */
    Viewport("viewport"),

    ;

    private String value = "";

    CircleRadiusScaleType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  public enum IconTextFitType {
    /**
     * Icon without scale.
     */
    None("none"),
    /**
     * Shrink or stretch icon in both dimensions.
     */
    //图标限制在文本的宽度和高度之内，有可能会压缩
    Both("both"),
    /**
     * Shrink or stretch icon in the width dimension.
     */
    Width("width"),
    /**
     * Shrink or stretch icon in the height dimension.
     */
    Height("height"),
    ;

    private String value = "";

    IconTextFitType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  /**
   * The corner values have no separator ("topleft"), while AroundIcon uses a hyphen
   * ("around-icon"). Match each spelling exactly.
   */
  public enum SymbolAnchorType {
    /**
     * Anchor position around icon.
     */
    AroundIcon("around-icon"),
    /**
     * Anchor position at center of box.
     */
    Center("center"),
    /**
     * Anchor position at center of left side.
     */
    Left("left"),
    /**
     * Anchor position at center of right side.
     */
    Right("right"),
    /**
     * Anchor position at center of top side.
     */
    Top("top"),
    /**
     * Anchor position at center of bottom side.
     */
    Bottom("bottom"),
    /**
     * Anchor position at left side of top.
     */
    TopLeft("topleft"),
    /**
     * Anchor position at right side of top.
     */
    TopRight("topright"),
    /**
     * Anchor position at left side of bottom.
     */
    BottomLeft("bottomleft"),
    /**
     * Anchor position at right side of bottom.
     */
    BottomRight("bottomright"),
    /**
     * Custom anchor position.
     */
    Custom("custom"),
    ;

    private String value = "";

    SymbolAnchorType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  public enum TextJustifyType {
    /**
     * Text in center of span.
     */
    Center("center"),
    /**
     * Text in left of span.
     */
    Left("left"),
    /**
     * Text in right of span.
     */
    Right("right"),
    ;

    private String value = "";

    TextJustifyType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  public enum AlignmentType {
    /**
     * Aligned with the map.
     */
    Map("map"),
    /**
     * Aligned with the viewport.
     */
    Viewport("viewport"),
    /**
     * Auto is only in AlignmentType. The other map/viewport enums have no "auto".
     */
    Auto("auto"),
    ;

    private String value = "";

    AlignmentType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  /**
   * Line's value "line" equals PropertyConstant.LINE, but the two have different roles: one is a
   * placement value, the other a layer-kind string.
   */
  public enum SymbolPlacementType {
    /**
     * The label(text) is placed at the point where the geometry is located.
     */
    Point("point"),
    /**
     * The label(text) is placed along the line of the geometry.
     */
    Line("line"),;

    private String value = "";

    SymbolPlacementType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }

  public enum TranslateAnchorType {
    //相对于地图进行平移
    Map("map"),
    //相对于视图范围进行平移
    Viewport("viewport"),
    ;

    private String value = "";

    TranslateAnchorType(String value) {
      this.value = value;
    }

    public String value() {
      return this.value;
    }
  }
}
