package bravemex.error;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ErrorProto {
    private ErrorProto() {}
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
    public static final class ErrorReason extends
            GeneratedMessageLite<ErrorReason, ErrorReason.ErrorReasonBuilder> implements ErrorReasonOrBuilder {
        private ErrorReason() {
            reason_ = "";
        }

        public static final int REASON_FIELD_NUMBER = 1;
        private String reason_;
        private void clearReason() {  reason_ = getDefaultInstance().getReason();
        }
        private void setReasonBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            reason_ = value.toStringUtf8();
        }
        private void setReason(String value) {
            value.getClass();
            reason_ = value;
        }
        @Override
        public String getReason() {
            return reason_;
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
                            "reason_",
                    };
                    String info =
                            "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case NEW_MUTABLE_INSTANCE:
                    return new ErrorReason();
                case NEW_BUILDER:
                    return new ErrorReasonBuilder();
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    com.google.protobuf.Parser<ErrorReason> parser = PARSER;
                    if (parser == null) {
                        synchronized (ErrorReason.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<ErrorReason>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }
        @Override
        public ByteString getReasonBytes() {
            return ByteString.copyFromUtf8(reason_);
        }
        public static ErrorReason parseFromStream(
                InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static ErrorReason parseFromByteBuffer(
                ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ErrorReason parseFromStreamWithRegistry(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ErrorReason parseFromByteBufferWithRegistry(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }



        public static ErrorReasonBuilder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static ErrorReasonBuilder newBuilderFrom(ErrorReason prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }
        public static ErrorReason parseFromByteString(
                ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ErrorReason parseFromByteStringWithRegistry(
                ByteString data,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ErrorReason parseFromBytes(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ErrorReason parseFromBytesWithRegistry(
                byte[] data,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ErrorReason parseDelimitedFromStream(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ErrorReason parseDelimitedFromStreamWithRegistry(
                InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ErrorReason parseFromCodedStream(
                CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static ErrorReason parseFromCodedStreamWithRegistry(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ErrorReason getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<ErrorReason> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class ErrorReasonBuilder extends
                GeneratedMessageLite.Builder<
                        ErrorReason, ErrorReasonBuilder> implements
                ErrorReasonOrBuilder {
            public ErrorReasonBuilder clearReason() {
                copyOnWrite();
                instance.clearReason();
                return this;
            }

            @Override
            public String getReason() {
                return instance.getReason();
            }

            public ErrorReasonBuilder setReason(String value) {
                copyOnWrite();
                instance.setReason(value);
                return this;
            }

            @Override
            public ByteString getReasonBytes() {
                return instance.getReasonBytes();
            }

            public ErrorReasonBuilder setReasonBytes(ByteString value) {
                copyOnWrite();
                instance.setReasonBytes(value);
                return this;
            }

            private ErrorReasonBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }

        private static final ErrorReason DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ErrorReason();
            GeneratedMessageLite.registerDefaultInstance(
                    ErrorReason.class, DEFAULT_INSTANCE);
        }

        private static volatile com.google.protobuf.Parser<ErrorReason> PARSER;
    }

    public interface ErrorReasonOrBuilder extends
            MessageLiteOrBuilder {
        public String getReason();
        public ByteString getReasonBytes();
    }
}
