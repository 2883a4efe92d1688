package wt.library.model;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
    /**
     * The Serializable class definition defines a set of methods and fields to serialize the state of an object into a byte stream.
     * Descrialization rebuilds the object from the byte stream. If the necessary Serializable class is unavailable to
     * the descrializing end, descrialization will result in an InvalidClassException. A Serializable class can decla
     * re its own serialVersionUID explicitly by declaring a field named "serialVersionUID" that must bestatic, final,
     * and of typelong:ANY-ACCESS-MODIFIER static final long serialVersionUID=42L;
     * If a serializable class does not explicitly declare a serialVersionUID, then the serialization runtime will calcuL
     * ate a default serialVersionUID value for that class based on various aspects of the class,as described in the Java(TM) Ob
     * ject Serialization Specification. However,it is strongly recommended that all serializable p classes explicitly declare serialV
     * ersionUID values, since the default serialVersionUID Computationis highly sensitive to class details that may v
     * ary depending on compiler implementations,andcan thus result in Unexpected InvalidClassExceptions during deseriali
     * zation. Therefore, to guarantee a consistent serialVersionUID value across different java compiler implementations,
     * a serializable class mustdeclare an explicit serialVersionUID value. It is also strongly advised that explicit ser
     * ialVersionUID declarations use the private modifier where possible, since such declarations apply only to the imm
     * ediately declaring class serialVersionUID fields are not useful as inherited members.
     */
    private static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" + "\n" +
                "\t"+"code=" + code +"\n"+
                "\t"+"msg='" + msg + "'" + "\n" +
                "\t"+"data=" + data + "\n"+
                '}';
    }
}
