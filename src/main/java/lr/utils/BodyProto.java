package lr.utils;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

public final class BodyProto {
    private BodyProto() {}
    public static final class Body extends
            GeneratedMessageLite<Body, Body.BodyBuilder> implements BodyOrBuilder {
        private Body() {
            data_ = "";
        }

        public static final int DATA_FIELD_NUMBER = 1;
        private String data_;
        private void clearData() {  data_ = getDefaultInstance().getData();
        }
        private void setDataBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            data_ = value.toStringUtf8();
        }
        private void setData(String value) {
            value.getClass();
            data_ = value;
        }
        @Override
        public String getData() {
            return data_;
        }
        @Override
        public ByteString getDataBytes() {
            return ByteString.copyFromUtf8(data_);
        }

        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "data_",
                    };
                    String info =
                            "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case NEW_MUTABLE_INSTANCE:
                    return new Body();
                case NEW_BUILDER:
                    return new BodyBuilder();
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    com.google.protobuf.Parser<Body> parser = PARSER;
                    if (parser == null) {
                        synchronized (Body.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<Body>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static Body parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BodyBuilder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static BodyBuilder newBuilder(Body prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Body getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<Body> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class BodyBuilder extends
                GeneratedMessageLite.Builder<
                        Body, BodyBuilder> implements
                BodyOrBuilder {
            public BodyBuilder clearData() {
                copyOnWrite();
                instance.clearData();
                return this;
            }

            @Override
            public String getData() {
                return instance.getData();
            }

            public BodyBuilder setData(String value) {
                copyOnWrite();
                instance.setData(value);
                return this;
            }

            @Override
            public ByteString getDataBytes() {
                return instance.getDataBytes();
            }

            public BodyBuilder setDataBytes(ByteString value) {
                copyOnWrite();
                instance.setDataBytes(value);
                return this;
            }

            private BodyBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }

        private static final Body DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Body();
            GeneratedMessageLite.registerDefaultInstance(
                    Body.class, DEFAULT_INSTANCE);
        }

        private static volatile com.google.protobuf.Parser<Body> PARSER;
    }

    public interface BodyOrBuilder extends
            MessageLiteOrBuilder {
        public String getData();
        public ByteString getDataBytes();
    }
}
