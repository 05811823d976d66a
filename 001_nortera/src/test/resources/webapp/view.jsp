<%@ taglib prefix="wf" uri="urn:nortera:webflow" %>
flow=<wf:webFlowId/> state=<wf:stateId/>
calls=<%= ((org.nortera.webflow.TestPeer) org.nortera.webflow.util.WebFlowUtils.getWebFlow(request).getPeer()).calls %>
<wf:isTransitionAvailable transitionId="next">[next available]</wf:isTransitionAvailable>
<wf:isTransitionAvailable transitionId="admin">[admin available]</wf:isTransitionAvailable>
<wf:form transitionId="next">[ajax form]</wf:form>
<wf:form transitionId="next" ajax="false">[plain form]</wf:form>
<wf:form transitionId="next" newWebFlow="true" ajax="false">[new form]</wf:form>
<wf:pageLink pageId="help">[page]</wf:pageLink>
<wf:transitionLink transitionId="next"><wf:linkParameter parameterId="who">x y</wf:linkParameter>[ajax link]</wf:transitionLink>
<wf:transitionLink transitionId="next" ajax="false"><wf:linkParameter parameterId="who" parameterValue="z"/>[plain link]</wf:transitionLink>
<wf:newWebFlowLink transitionId="next" clone="true">[clone]</wf:newWebFlowLink>
<wf:newWebFlowLink transitionId="next" ajax="false">[new]</wf:newWebFlowLink>
