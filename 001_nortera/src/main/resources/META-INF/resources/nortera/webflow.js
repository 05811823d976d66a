/*
 * Client script of the NorteRa web flow tags. In AJAX mode, links and forms post to the flow
 * servlet that served the page, and the answer, an XML envelope written by WebFlowAjaxRenderer,
 * tells the page what to do: run a script, update an element, or several of these in order.
 */

/* Posts a transition with a link's parameters, given as an encoded query string. */
function submitWebFlowLink(webFlowId, transitionId, parameters) {
	webFlowPost(webFlowId, transitionId, parameters);
}

/* Posts a transition with the fields of a form, as a browser would submit them. */
function submitWebFlowForm(form, webFlowId, transitionId) {
	var fields = [];
	for (var i = 0; i < form.elements.length; i++) {
		var field = form.elements[i];
		if (!field.name || field.disabled || /^(submit|button|reset|file)$/.test(field.type)
				|| (/^(checkbox|radio)$/.test(field.type) && !field.checked)) {
			continue;
		}
		var values = [field.value];
		if (field.type == 'select-multiple') {
			values = [];
			for (var j = 0; j < field.options.length; j++) {
				if (field.options[j].selected) {
					values.push(field.options[j].value);
				}
			}
		}
		for (var k = 0; k < values.length; k++) {
			fields.push(encodeURIComponent(field.name) + '=' + encodeURIComponent(values[k]));
		}
	}
	webFlowPost(webFlowId, transitionId, fields.join('&'));
}

function webFlowPost(webFlowId, transitionId, parameters) {
	var request = new XMLHttpRequest();
	request.open('POST', document.location.pathname, true);
	request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	request.onreadystatechange = function() {
		if (request.readyState == 4) {
			webFlowAnswer(request.responseText);
		}
	};
	request.send('ajax=true&webFlowId=' + encodeURIComponent(webFlowId) + '&transitionId='
			+ encodeURIComponent(transitionId) + (parameters ? '&' + parameters : ''));
}

/* Acts on the envelope <response><code>...</code><content>...</content></response>. */
function webFlowAnswer(text) {
	var envelope = /<response><code>([\s\S]*?)<\/code><content>([\s\S]*)<\/content><\/response>/.exec(text);
	if (envelope) {
		webFlowRun(envelope[1], envelope[2]);
	}
}

function webFlowRun(code, content) {
	if (code == 'javascript') {
		(0, eval)(webFlowText(content));
	} else if (code == 'update') {
		var update = /<id>([\s\S]*?)<\/id><value>([\s\S]*)<\/value>/.exec(content);
		document.getElementById(webFlowText(update[1])).innerHTML = webFlowText(update[2]);
	} else if (code == 'composite') {
		var component = /<component><code>([\s\S]*?)<\/code><content>([\s\S]*?)<\/content><\/component>/g;
		var match;
		while ((match = component.exec(content)) != null) {
			webFlowRun(match[1], match[2]);
		}
	}
}

/* Reads back the text that WebFlowRendererUtils.getAsNonXml escaped. */
function webFlowText(xml) {
	var characters = { lt: '<', gt: '>', quot: '"', '#39': "'", amp: '&' };
	return xml.replace(/&(lt|gt|quot|#39|amp);/g, function(entity, name) {
		return characters[name];
	});
}
