/*
 * Checked exception with a message and optional cause; the request handler rewraps it as a
 * ServletException.
 */
package org.nortera.webflow.exception;

public class WebFlowException
    extends Exception
{

    public WebFlowException( String message )
    {
        super( message );
    }

    public WebFlowException( String message, Throwable cause )
    {
        super( message, cause );
    }

}
