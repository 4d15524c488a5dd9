package ss.anoop.awesometextinputlayout;

public final class R {
    private R() {}

    public static final class attr {
        public static final int animatedTextSize = 2130968632;
        public static final int animationDuration = 2130968633;
        public static final int borderColor = 2130968679;
        public static final int borderWidth = 2130968680;
        public static final int cornerRadius = 2130968863;

        private attr() {}
    }

    public static final class styleable {
        public static final int AwesomeTextInputLayout_animatedTextSize = 0;
        public static final int AwesomeTextInputLayout_animationDuration = 1;
        public static final int AwesomeTextInputLayout_borderColor = 2;
        public static final int AwesomeTextInputLayout_borderWidth = 3;
        public static final int AwesomeTextInputLayout_cornerRadius = 4;
        public static final int[] AwesomeTextInputLayout = {
                R.attr.animatedTextSize,
                R.attr.animationDuration,
                R.attr.borderColor,
                R.attr.borderWidth,
                R.attr.cornerRadius
        };

        private styleable() {}
    }
}
