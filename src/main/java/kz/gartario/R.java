package kz.gartario;

public final class R {

    private R() {
    }

    public static final class string {
        public static int app_name =  0x7f090001;
        private string() {
        }
    }

    public static final class layout {
        public static int main =  0x7f080004;
        private layout() {
        }
    }

    public static final class drawable {
        public static int ic_launcher =  0x7f050017;
        private drawable() {
        }
    }
}
