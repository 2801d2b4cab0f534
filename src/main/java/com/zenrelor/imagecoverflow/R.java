package com.zenrelor.imagecoverflow;

public final class R {
    public static final class attr {
        public static final int visibleImage=0x7f010000;
        public static final int reflectionHeight=0x7f010001;
        public static final int reflectionGap=0x7f010002;
        public static final int topImageClickEnable=0x7f010003;
        public static final int coverflowGravity=0x7f010004;
        public static final int coverflowLayoutMode=0x7f010005;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020058;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
    }
    public static final class id {
        public static final int top=0x7f050000;
        public static final int bottom=0x7f050001;
        public static final int center_vertical=0x7f050002;
        public static final int match_parent=0x7f050003;
        public static final int wrap_content=0x7f050004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
    }
    public static final class styleable {
        /**  Attributes that can be used with a ImageCoverFlow. 
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ImageCoverFlowView_coverflowGravity com.zenrelor.imagecoverflow:coverflowGravity}</code></td><td> </td></tr>
         <tr><td><code>{@link #ImageCoverFlowView_coverflowLayoutMode com.zenrelor.imagecoverflow:coverflowLayoutMode}</code></td><td> </td></tr>
         <tr><td><code>{@link #ImageCoverFlowView_reflectionGap com.zenrelor.imagecoverflow:reflectionGap}</code></td><td> </td></tr>
         <tr><td><code>{@link #ImageCoverFlowView_reflectionHeight com.zenrelor.imagecoverflow:reflectionHeight}</code></td><td> </td></tr>
         <tr><td><code>{@link #ImageCoverFlowView_topImageClickEnable com.zenrelor.imagecoverflow:topImageClickEnable}</code></td><td> </td></tr>
         <tr><td><code>{@link #ImageCoverFlowView_visibleImage com.zenrelor.imagecoverflow:visibleImage}</code></td><td> </td></tr>
         </table>
         @see #ImageCoverFlowView_coverflowGravity
         @see #ImageCoverFlowView_coverflowLayoutMode
         @see #ImageCoverFlowView_reflectionGap
         @see #ImageCoverFlowView_reflectionHeight
         @see #ImageCoverFlowView_topImageClickEnable
         @see #ImageCoverFlowView_visibleImage
        */
        public static final int[] ImageCoverFlowView={
			0x7f010000, 0x7f010001, 0x7f010002,
			0x7f010003, 0x7f010004, 0x7f010005
		};
        /**
          <p>This symbol is the offset where the {@link com.zenrelor.imagecoverflow.R.attr#coverflowGravity}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.
        */
        public static final int ImageCoverFlowView_coverflowGravity=4;
        /**
          <p>This symbol is the offset where the {@link com.zenrelor.imagecoverflow.R.attr#coverflowLayoutMode}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.
        */
        public static final int ImageCoverFlowView_coverflowLayoutMode=5;
        /**
          <p>This symbol is the offset where the {@link com.zenrelor.imagecoverflow.R.attr#reflectionGap}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.
        */
        public static final int ImageCoverFlowView_reflectionGap=2;
        /**
          <p>This symbol is the offset where the {@link com.zenrelor.imagecoverflow.R.attr#reflectionHeight}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.
        */
        public static final int ImageCoverFlowView_reflectionHeight=1;
        /**
          <p>This symbol is the offset where the {@link com.zenrelor.imagecoverflow.R.attr#topImageClickEnable}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.
        */
        public static final int ImageCoverFlowView_topImageClickEnable=3;
        /**
          <p>This symbol is the offset where the {@link com.zenrelor.imagecoverflow.R.attr#visibleImage}
          attribute's value can be found in the {@link #ImageCoverFlowView} array.
        */
        public static final int ImageCoverFlowView_visibleImage=0;
    }
}
