// Stand-in for the maker's engine SDK: the body of its server requests, one encrypted field.
package engine.app.network.request;

public class SignUpRequest {
    public String data;
}
